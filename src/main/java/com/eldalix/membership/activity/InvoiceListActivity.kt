/*
 * Shows the signed-in member's invoices from the server and lets the user delete them or, when
 * opened with an invoice id, pick one; outcomes go out as InvoiceState events on EventBus.
 * initViews sends request "10028", refills invoiceList and hands it to the adapter. Adapter
 * callbacks lead either to deleteInvoice (request "10030") or to a selection event. Any
 * InvoiceState event with loaded set to true re-runs initViews. The activity registers with
 * EventBus in getLayoutId and unregisters in onDestroy, so those two calls must stay paired.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.InvoiceListAdapter
import com.eldalix.membership.state.InvoiceState
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.InvoiceDataInfo
import com.eldalix.membership.model.InvoiceDataInfo.InvoiceInfo
import com.eldalix.membership.weight.GridSpacingItemDecoration
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import kotlinx.android.synthetic.main.activity_invoice_list.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceListActivity : CostcoBaseActivity() {

    private lateinit var invoiceAdapter: InvoiceListAdapter
    /**
     * The one backing list for the adapter. It is cleared and refilled in place, then passed again
     * through setNewData.
     */
    private val invoiceList = ArrayList<InvoiceInfo>()

    /**
     * Empty means browse mode: the no-billing button is hidden and taps select nothing. A
     * non-empty value means selection mode.
     */
    private var invoiceId = ""
    /**
     * Set only after a successful delete in selection mode and cleared when an invoice is picked;
     * onStop reads it.
     */
    private var shouldFinishOnStop = false

    override fun getLayoutId(): Int {
        // Registration runs here, as part of the base class fetching the layout, and is matched by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this)
        return R.layout.activity_invoice_list
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText("发票列表")
        viewTitleBar.setRightText("增加发票")
        viewTitleBar.setRightClickListener(View.OnClickListener {
            InvoiceManagerActivity.startAdd(this)
        })
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        // Posts checked = false so listeners learn that no invoice will be used, then closes.
        txtNoBilling.setOnClickListener {
            EventBus.getDefault().post(InvoiceState().apply {
                checked = false
            })
            finish()
        }
        invoiceAdapter = InvoiceListAdapter(invoiceList)
        invoiceAdapter.setSelectorListener(object : InvoiceListAdapter.OnInvoiceClickListener {
            override fun onItemDelete(position: Int, invoiceInfo: InvoiceInfo) {
                deleteInvoice(invoiceInfo)
            }

            override fun onItemSelected(invoiceInfo: InvoiceInfo) {
                // In browse mode a tap does nothing, so no event is posted and the screen stays
                // open.
                if (!TextUtils.isEmpty(invoiceId)) {
                    EventBus.getDefault().post(InvoiceState().apply {
                        checked = true
                        this.invoiceDataInfo = invoiceInfo
                    })
                    // The tapped invoice is the choice, so onStop reports nothing after it.
                    shouldFinishOnStop = false
                    finish()
                }
            }

        })

        with(rlInvoice) {
            layoutManager = LinearLayoutManager(this@InvoiceListActivity)
            // The decoration gets the list size at the moment this runs. Later refills do not
            // rebuild it.
            addItemDecoration(GridSpacingItemDecoration(2, invoiceList.size))
            adapter = invoiceAdapter
        }
    }

    override fun initViews() {
        // Without the extra, as when launched through start(), invoiceId keeps its empty default.
        if (intent.getStringExtra("invoiceId") != null) {
            invoiceId = intent.getStringExtra("invoiceId")
        }
        if (!TextUtils.isEmpty(invoiceId)) {
            txtNoBilling.visibility = View.VISIBLE
        } else {
            txtNoBilling.visibility = View.GONE
        }
        val params = HashMap<String, String>()
        val customerInfo = HashMap<String, String>()
        // These lines throw if registerData is null. Phone and name are encrypted into a single
        // customer_info field before the request is built.
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        params["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        val json = ApiHelper.buildRequest("10028", params)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val observable = apiService.getInvoice(requestBody).compose(RxTransformers.ioMainTransformer())
        disposables.add(observable.subscribe({ result: InvoiceDataInfo? ->
            if (result!!.result_code == "0000") {
                invoiceList.clear()
                // In selection mode the entry matching the current id is marked as chosen. For
                // example, with invoiceId "A1" and a response of [A1, B2], A1 gets isSelector =
                // true. The literal 100889999 skips the marking, and then the list is copied as
                // is.
                if (!TextUtils.isEmpty(invoiceId) && !invoiceId.equals("100889999")) {
                    for (invoiceInfo in result.invoice_info_list) {
                        if (invoiceInfo.invoiceId == invoiceId) {
                            invoiceInfo.isSelector = true
                        }
                        invoiceList.add(invoiceInfo)
                    }
                } else {
                    invoiceList.addAll(result.invoice_info_list)
                }
                invoiceAdapter.setNewData(invoiceList)
            } else {
                super.handleBaseData(result)
            }
        }, { throwable: Throwable? ->
            run {
                // Network or parsing failures log the trace and show a generic error toast. The
                // list is left unchanged.
                throwable!!.printStackTrace()
                print(throwable.message)
                ApiHelper.showToast(this, "应用错误，请联系客服")
            }
        }))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadInvoiceList(invoiceEvent: InvoiceState) {
        // Only events with loaded == true cause a reload. initViews then re-reads the intent and
        // fetches the whole list again.
        if (invoiceEvent.loaded == true) {
            initViews()
        }
    }

    private fun deleteInvoice(invoiceInfo: InvoiceInfo) {
        val params = HashMap<String, String>()
        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        params["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        // Only the invoice id and the encrypted customer_info are sent.
        params["invoiceId"] = invoiceInfo.invoiceId
        val json = ApiHelper.buildRequest("10030", params)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val observable = apiService.deleteAddress(requestBody).compose(RxTransformers.ioMainTransformer())
        disposables.add(observable.subscribe({ result: BaseDataInfo ->
            if (result.result_code == "0000") {
                // On success the item is removed from the local list without a refetch, so the
                // list reflects the delete at once.
                invoiceList.remove(invoiceInfo)
                // In browse mode a delete has nothing to report, so the flag is left unset.
                if (!TextUtils.isEmpty(invoiceId)) {
                    shouldFinishOnStop = true
                }
                invoiceAdapter.setNewData(invoiceList)
            } else {
                super.handleBaseData(result)
            }
        }, { throwable: Throwable? ->
            run {
                throwable!!.printStackTrace()
                print(throwable.message)
                ApiHelper.showToast(this, "应用错误，请联系客服")
            }
        }))
    }

    override fun onStop() {
        super.onStop()
        // After a deletion while selecting, notify listeners when the screen closes; opening the
        // add screen over it reports nothing
        if (shouldFinishOnStop && isFinishing) {
            EventBus.getDefault().post(InvoiceState().apply {
                // An emptied list reports checked = false. Otherwise checked keeps InvoiceState's
                // default.
                if (invoiceList.size <= 0) {
                    checked = false
                }
            })
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in getLayoutId, so events stop arriving after destruction.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Opens in browse mode, with no invoiceId extra.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, InvoiceListActivity::class.java))
        }

        /**
         * Opens in selection mode. The given id is pre-marked in the list unless it is 100889999.
         */
        fun startWithInvoiceId(context: Context, invoiceId: String) {
            val startIntent = Intent(context, InvoiceListActivity::class.java)
            startIntent.putExtra("invoiceId", invoiceId)
            context.startActivity(startIntent)
        }
    }
}
