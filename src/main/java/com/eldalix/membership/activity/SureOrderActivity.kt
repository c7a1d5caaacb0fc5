/*
 * Shows an order-confirmation screen built from an OrderSubmitDataInfo passed in the launching
 * Intent, lets the user change the delivery address and invoice, and submits the order. initViews
 * reads the extra and fills the address and invoice views, then initData binds the goods list, the
 * totals and the click handlers. Choices made on the address and invoice screens come back as
 * EventBus events, which overwrite addressId and invoiceId, and submitOrder reads those two fields
 * when it builds the request. The activity registers with the default EventBus when its layout id
 * is requested and unregisters in onDestroy.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.SureOrderDetailsListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.ActiveDataInfo.SelectorGoodsInfo
import com.eldalix.membership.model.OrderIdDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.weight.CommonDialog
import com.eldalix.membership.weight.TitleBar
import com.eldalix.membership.state.AddressState
import com.eldalix.membership.state.InvoiceState
import com.example.mylibrary.rx.RxTransformers

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_sure_order.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SureOrderActivity: CostcoBaseActivity() {

    private lateinit var adapter: SureOrderDetailsListAdapter
    private lateinit var orderSubmitDataInfo: OrderSubmitDataInfo
    /**
     * An empty addressId means no address has been chosen yet: the submit button refuses to submit
     * while it stays empty, and the address picker is opened with the placeholder id instead.
     */
    private var addressId: String = ""
    /**
     * An empty invoiceId means no invoice; it is still sent in the request as an empty "invoiceId"
     * value.
     */
    private var invoiceId: String = ""

    companion object {
        /**
         * The order travels as a Serializable extra under the key "orderInfo", so
         * OrderSubmitDataInfo must be Serializable, and initViews reads it back under the same
         * key.
         */
        fun start(context: Context, mOrderSubmitDataInfo: OrderSubmitDataInfo) {
            val intent = Intent(context, SureOrderActivity::class.java)
            intent.putExtra("orderInfo", mOrderSubmitDataInfo)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // Registering here is paired with the unregister in onDestroy, so updateAddress and
        // updateInvoice receive events only between layout setup and destruction.
        EventBus.getDefault().register(this)
        return R.layout.activity_sure_order
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.fill_order))
        llTitle.addView(viewTitleBar.titleBarView)
    }

    /**
     * Reads orderSubmitDataInfo, which is assigned only in initViews, so initViews must already
     * have run.
     */
    override fun initData() {
        adapter = SureOrderDetailsListAdapter(orderSubmitDataInfo.goods_info)
        rlOlderList.layoutManager = LinearLayoutManager(this)
        rlOlderList.adapter = adapter

        btnSubmitOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a non-empty addressId, taken from the intent or from an AddressState event,
                // lets the order be submitted.
                if (addressId != "") {
                    submitOrder()
                } else {
                    ApiHelper.showToast(this@SureOrderActivity, "请选择配送地址")
                }
            }

        })
        llAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // "-100889999" is passed when nothing has been selected yet
                AddressListActivity.start(this@SureOrderActivity, if (addressId == "") "-100889999" else addressId)
            }

        })
        // orderAmt is parsed as a float, so a non-numeric string throws here; "0" gives 0.0 and
        // hides the invoice row, while "12.50" leaves it visible.
        if (orderSubmitDataInfo.orderAmt.toFloat() <= 0) {
            llInvoice.visibility = View.GONE
        }
        llInvoice.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                InvoiceListActivity.startWithInvoiceId(this@SureOrderActivity, if(invoiceId == "") "-100889999" else invoiceId)
            }
        })


        txtAmt.text = "¥ " + orderSubmitDataInfo.goods_total_amt
        txtFare.text = "+ ¥ " + orderSubmitDataInfo.freight
        val orderAmtText = "实付金额: ¥ " + orderSubmitDataInfo.orderAmt
        val orderAmtSpan = SpannableString(orderAmtText)
        // The span runs from the "¥" to the end of the text, so for an amount of "30" only "¥ 30"
        // is coloured and the label before it keeps its normal colour.
        orderAmtSpan.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_F00056)), orderAmtText.indexOf("¥"), orderAmtText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        txtOrderAmt.text = orderAmtSpan
    }

    override fun initViews() {
        // The cast throws if the extra is missing or has another type.
        orderSubmitDataInfo  = intent.getSerializableExtra("orderInfo") as OrderSubmitDataInfo
        if (orderSubmitDataInfo != null) {
            if (orderSubmitDataInfo.address_detail != null) {
                txtName.text = orderSubmitDataInfo.address_detail!!.contactor + "  " + orderSubmitDataInfo.address_detail!!.contactorPhone
                // The province is followed by spaces, while city, area and street are joined with
                // no separator.
                txtAddress.text = orderSubmitDataInfo.address_detail!!.pName + "      " + orderSubmitDataInfo.address_detail!!.cName + orderSubmitDataInfo.address_detail!!.area + orderSubmitDataInfo.address_detail!!.address
                addressId = orderSubmitDataInfo.address_detail!!.addressId
                llAddress.visibility = View.VISIBLE
                txtPleaseAddress.visibility = View.GONE
            } else {
                txtPleaseAddress.visibility = View.VISIBLE
            }

            if (orderSubmitDataInfo.invoice_detail != null) {
                // An invoice_detail with an empty invoiceId counts as no invoice; any non-empty id
                // shows the paper-invoice label.
                txtInvoice.text = if (TextUtils.isEmpty(orderSubmitDataInfo.invoice_detail!!.invoiceId)) "不开发票" else "纸质普通发票(个人商品明细)"
                invoiceId = orderSubmitDataInfo.invoice_detail!!.invoiceId

            } else {
               txtInvoice.text = "不开发票"
            }
        }

        txtPleaseAddress.setOnClickListener {
            AddressListActivity.start(this@SureOrderActivity, if (addressId == "") "-100889999" else addressId)
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAddress(addressEvent: AddressState) {
        // An event with a null address is ignored, which keeps the previous address text and
        // addressId.
        val addressInfo = addressEvent.address
        if (addressInfo != null) {
            txtName.text = addressInfo.contactor + "  " + addressInfo.contactorPhone
            // Builds the district part from aName, where initViews uses area.
            txtAddress.text = addressInfo.pName + "      " + addressInfo.cName + addressInfo.aName + addressInfo.address
            addressId = addressInfo.addressId
            llAddress.visibility = View.VISIBLE
            txtPleaseAddress.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInvoice(mInvoiceEvent: InvoiceState) {
        // An unchecked event clears invoiceId, so the next submit sends an empty invoice id.
        if (mInvoiceEvent.checked) {
            txtInvoice.text = "纸质普通发票(个人商品明细)"
            invoiceId = mInvoiceEvent.invoiceDataInfo.invoiceId
        } else {
            txtInvoice.text = "不开发票"
            invoiceId = ""
        }
    }


    private fun submitOrder() {
        val data = HashMap<String, String>()
        // The phone and name are encrypted together into the single customer_info field;
        // registerData must be set, or the !! throws.
        data["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        data["user_name"] = MembershipApplication.registerData!!.user_name
        val encryptData = HashMap<String, String>()
        encryptData["client_order_id"] = orderSubmitDataInfo.client_order_id
        encryptData["customer_info"] = ApiHelper.encryptUserInfo(data)
        encryptData["address_id"] = addressId
        encryptData["invoiceId"] = invoiceId
        // active_id is added only for a non-empty activeId and is otherwise left out of the
        // request.
        if (orderSubmitDataInfo.activeId != "") {
            encryptData["active_id"] = orderSubmitDataInfo.activeId
        }
        val goods_info = ArrayList<SelectorGoodsInfo>()
        // Only detailId, detailName, goodsId, num and goodsName of each goods entry are copied
        // into new SelectorGoodsInfo objects, so any other fields of goods_info are not sent.
        for (goodsInfosModel in orderSubmitDataInfo.goods_info) {
            val selectorGoodsInfo = SelectorGoodsInfo()
            selectorGoodsInfo.detailId = goodsInfosModel.detailId
            selectorGoodsInfo.detailName = goodsInfosModel.detailName
            selectorGoodsInfo.goodsId = goodsInfosModel.goodsId
            selectorGoodsInfo.num = goodsInfosModel.num
            selectorGoodsInfo.goodsName = goodsInfosModel.goodsName
            goods_info.add(selectorGoodsInfo)
        }
        encryptData["goods_info"] = ApiHelper.encryptGoodsInfo(goods_info)
        // ApiHelper wraps the encrypted map with the code "10023", and the result is posted as a
        // UTF-8 JSON body.
        val requestJson = ApiHelper.buildRequest("10023", encryptData)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson)
        val mObservable = apiService.getOrderId(requestBody).compose(RxTransformers.ioMainTransformer())
        val mDisposable: Disposable = mObservable.subscribe(object :Consumer<OrderIdDataInfo> {
             override fun accept(orderIdDataInfo: OrderIdDataInfo) {
                 when (orderIdDataInfo.result_code) {
                     "0000" -> {
                         // This is an exact string comparison, so "0" goes straight to the payment
                         // result screen while "0.00" goes to the checkout counter.
                         if (orderIdDataInfo.orderAmt == "0") {
                             PaymentResultActivity.start(this@SureOrderActivity, orderIdDataInfo.order_id)
                             return
                         } else {
                             CheckoutCounterActivity.start(this@SureOrderActivity, orderIdDataInfo)
                         }

                     }
                     "CL0018" -> {
                         // For "CL0018" a dialog offers to open RegisterPaymentActivity from its
                         // right button, and its left button only dismisses it; every other code
                         // goes to handleBaseData.
                         CommonDialog(this@SureOrderActivity)
                                 .build()
                                 .setHint(getString(R.string.new_action_dialog_hint_05))
                                 .setRightText(getString(R.string.new_action_payment))
                                 .setLeftText(getString(R.string.cancel))
                                 .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                                     override fun onClick(dialog: CommonDialog) {
                                         dialog.dismiss()
                                     }
                                 })
                                 .setRightClickListener(object : CommonDialog.ButtonClickListener {
                                     override fun onClick(dialog: CommonDialog) {
                                         RegisterPaymentActivity.startActivity(this@SureOrderActivity)
                                         dialog.dismiss()
                                     }
                                 })
                                 .show()
                         return
                     }
                     else -> handleBaseData(orderIdDataInfo)
                 }
             }
         }, object : Consumer<Throwable> {
            // Network or parsing failures are printed and a generic toast is shown, with no retry.
            override fun accept(t: Throwable) {
                t.printStackTrace()
                print(t.message)
                ApiHelper.showToast(this@SureOrderActivity, "客户端错误!")
            }

        })
        // Added to the disposables so the request can be disposed with the screen rather than
        // calling back into a destroyed activity.
        disposables.add(mDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering ends the EventBus subscription that began when the layout id was
        // requested, so no events reach the activity after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
