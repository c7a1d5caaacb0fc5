/*
 * Lists brand categories in a vertical list, loaded by one request when the screen opens.
 * initTitleBar sets a fixed title from resources and mounts the bar's view, and initData attaches
 * an adapter built on brandTypeList to the RecyclerView. initViews then sends the request and
 * feeds speciesList from a successful reply to that adapter. The success callback uses
 * mBrandStationAdapter, so initData must have run before a reply is handled.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.BrandStationAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.model.BrandStationDataInfo
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import okhttp3.MediaType
import okhttp3.RequestBody

class BrandStationActivity : CostcoBaseActivity() {

    companion object {
        /**
         * No extras are needed, because the title comes from R.string.brand_station and the
         * request carries no parameters.
         */
        fun start(context: Context) {
            val intent = Intent(context, BrandStationActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var mBrandStationAdapter: BrandStationAdapter
    /**
     * This list is given to the adapter in initData, and nothing in this class adds to it.
     */
    private val brandTypeList = ArrayList<BrandStationDataInfo.BrandType>()


    override fun getLayoutId(): Int {
        return R.layout.view_list
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.brand_station))
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initViews() {
        val params = HashMap<String, String>()
        // The parameter map stays empty, so only the request code "10021" goes into the body that
        // buildRequest produces.
        val jsonRequest = ApiHelper.buildRequest("10021", params)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest)
        apiService.getBrandStations(requestBody)
                .compose(RxTransformers.ioMainTransformer())
                .let {
                    // The subscription is handed to disposables, which holds it alongside the
                    // activity's other subscriptions.
                    disposables.add(
                            it.subscribe(
                                    {
                                        // Every result_code other than "0000" goes to
                                        // handleBaseData. Unlike the brand goods screen, there is
                                        // no separate branch for an empty result.
                                        if ("0000" == it.result_code) {
                                            mBrandStationAdapter.setNewData(it.speciesList)
                                        } else {
                                            handleBaseData(it)
                                        }
                                    },
                                    {
                                        // On a failed request the trace is printed and a generic
                                        // error toast is shown, and the list keeps whatever it
                                        // held.
                                        it.printStackTrace()
                                        System.out.print(it.message)
                                        ApiHelper.showToast(this, "应用错误，请联系客服")
                                    }
                            )
                    )
                }

    }

    override fun initData() {
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        // This is a single-column vertical list with no item decoration, unlike the two-column
        // grid of the brand goods screen.
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = linearLayoutManager
        mBrandStationAdapter = BrandStationAdapter(brandTypeList)
        mRecyclerView.adapter = mBrandStationAdapter
    }
}
