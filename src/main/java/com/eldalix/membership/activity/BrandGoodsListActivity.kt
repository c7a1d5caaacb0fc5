/*
 * Shows one brand's goods in a two-column grid, loaded by a single request when the screen opens.
 * start packs a title and brand id into the Intent, initTitleBar keeps the title bar and mounts
 * its view, and initData connects an adapter built on goodsList to the RecyclerView. initViews
 * then sets the title, sends the request and hands a successful reply's goods to that adapter.
 * initViews reads lateinit fields set by the other two hooks, so it must run after both of them.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.BrandGoodsListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.model.CommodityDataInfo
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.SpaceItemDecoration
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import okhttp3.MediaType
import okhttp3.RequestBody

class BrandGoodsListActivity : CostcoBaseActivity() {


    companion object {
        /**
         * The brand id is stored under the "goodsId" key, and initViews reads that same key back,
         * so the two must change together.
         */
        fun start(context: Context, titleName: String, brandId: String) {
            val intent = Intent(context, BrandGoodsListActivity::class.java)
            intent.putExtra("titleName", titleName)
            intent.putExtra("goodsId", brandId)
            context.startActivity(intent)
        }
    }

    private lateinit var viewTitleBar: TitleBar
    /**
     * This list is given to the adapter when it is built, and this class never adds to it
     * directly.
     */
    private val goodsList = ArrayList<CommodityDataInfo.GoodsInfo>()
    private lateinit var mBrandListAdapter: BrandGoodsListAdapter


    override fun getLayoutId(): Int {
        return R.layout.view_list
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        // The bar is kept in a field because its title text is only set later, in initViews.
        this.viewTitleBar = viewTitleBar
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        mBrandListAdapter = BrandGoodsListAdapter(goodsList)
        val itemDecoration = SpaceItemDecoration.Builder(this)
                .setColumnPadding(R.dimen.common_vew_column_padding)
                .setRowPadding(R.dimen.common_vew_raw_padding)
                .setColor(R.color.color_EEEEEE)
                .setShowEdge(true)
                .build()
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        // The grid has two columns per row, and the decoration built above sets the padding
        // between these columns and rows.
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.addItemDecoration(itemDecoration)
        mRecyclerView.adapter = mBrandListAdapter
    }


    override fun initViews() {
        viewTitleBar.setTitleText(intent.getStringExtra("titleName"))
        val params = HashMap<String, String>()
        val brandId = intent.getStringExtra("goodsId")
        // Only page 1 is requested, holding at most 10 goods, and nothing in this class asks for a
        // later page.
        params["brand_id"] = brandId
        params["page"] = "1"
        params["page_count"] = "10"
        val jsonRequest = ApiHelper.buildRequest("10012", params)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest)
        apiService.getCommodities(requestBody)
                .compose(RxTransformers.ioMainTransformer())
                .let {
                    disposables.add(
                            it.subscribe(
                                    {
                                        // Only result_code "0000" loads goods_info into the
                                        // adapter. "OD97" shows a toast and leaves the grid as it
                                        // was, and every other code goes to handleBaseData.
                                        if ("0000" == it.result_code) {
                                            mBrandListAdapter.setNewData(it.goods_info)
                                        } else if ("OD97" == it.result_code) {
                                            // nothing to show for this brand
                                            ApiHelper.showToast(this, "暂无数据")
                                        } else {
                                            handleBaseData(it)
                                        }

                                    },
                                    {
                                        // Network or parsing failures end up here. The trace is
                                        // printed, the user sees a generic error toast, and the
                                        // grid stays unchanged.
                                        it.printStackTrace()
                                        System.out.print(it.message)
                                        ApiHelper.showToast(this, "应用错误，请联系客服")
                                    }
                            )
                    )
                }
    }
}
