/*
 * Runs the checkout step for one order: it shows the order passed in the intent, lets the user
 * pick Alipay or WeChat, asks the server for a payment order, decrypts the returned sign key and
 * hands it to the chosen payer. Alipay reports back through payHandler, and WeChat reports back
 * through an EventBus PayResultState event. Either success path, or coming back to the screen
 * while resumePending is still true, calls checkPayResult, which confirms with the server and
 * opens PaymentResultActivity. payResult carries the first server response into that check.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Base64
import android.widget.Toast

import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.state.PayResultState
import com.eldalix.membership.pay.AlipayPayer
import com.eldalix.membership.pay.WechatPayer
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.util.Des3Util
import com.eldalix.membership.model.OrderIdDataInfo
import com.eldalix.membership.model.PayResultDataInfo
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers

import kotlinx.android.synthetic.main.activity_checkout_counter.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckoutCounterActivity : CostcoBaseActivity() {
    /**
     * True from a successful payment-order response until a payment callback arrives; onRestart
     * uses it to ask the server again when the user comes back from the payment app with no
     * callback delivered.
     */
    private var resumePending = false
    /**
     * Response of the payment-order request; checkPayResult reads order_pay_id from it for the
     * query and order_id for the result screen, so it must be set before that call.
     */
    private var payResult: PayResultDataInfo? = null

    /**
     * Filled in initViews from the "order" extra and read by initData, so initViews has to run
     * first.
     */
    private lateinit var order: OrderIdDataInfo

    /**
     * Receives the Alipay outcome as a map posted by AlipayPayer; only resultStatus 9000 goes on
     * to the server check, and any other status just shows the memo text. Both paths clear
     * resumePending so onRestart does not query again.
     */
    private val payHandler = Handler { msg ->
        val payResult = msg!!.obj as Map<String, String>
        resumePending = false
        if (payResult["resultStatus"] == "9000") {
            checkPayResult()
        } else {
            Toast.makeText(this, payResult["memo"].toString(), Toast.LENGTH_SHORT).show()
            return@Handler false
        }
        false
    }

    override fun getLayoutId(): Int {
        //注册类
        EventBus.getDefault().register(this)
        return R.layout.activity_checkout_counter
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        val titleText = getString(R.string.checkout_counter)
        viewTitleBar.setTitleText(titleText)
        llTitle.addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        txtOrderId.text = "订单号L：${order.order_id}"
        txtAmt.text = "¥${order.orderAmt}"
        txtOrderTime.text = "${"下单时间："}${DateUtils.convertPattern(order.order_date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")}"
        // Alipay is preselected; the two listeners below keep the buttons mutually exclusive by
        // unchecking the other one.
        rbAliPay.isChecked = true


        rbAliPay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbWxPay.isChecked = false
            }
        }

        rbWxPay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbAliPay.isChecked = false
            }
        }

        btNext.setOnClickListener {
            // Pay type sent to the server: "01" when Alipay is checked, otherwise "02", which
            // leads to openWxPay.
            requestPayment(if (rbAliPay.isChecked) "01" else "02")
        }
    }

    override fun initViews() {
        order = intent.getSerializableExtra("order") as OrderIdDataInfo
    }

    private fun requestPayment(payType: String) {
        // The user's phone and name are encrypted into customer_info;
        // MembershipApplication.registerData must be set or the !! throws.
        val customInfoData = HashMap<String, String>()
        customInfoData["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customInfoData["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customInfoData)
        data["order_id"] = order.order_id
        data["pay_type"] = payType
        data["goods_type"] = "1"
        // Request code 10024 carries the order id, pay type and goods type 1; the sign_key in the
        // response is what the payers need.
        val json = ApiHelper.buildRequest("10024", data)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        val initApi = apiService.getPayResult(body)
                .compose(RxTransformers.ioMainTransformer())
        disposables.add(initApi.subscribe({ data ->
            when (data.result_code) {
                "0000" -> {
                    resumePending = true
                    payResult = data
                    //decrypt
                    val base64SignKey = Base64.decode(data.sign_key.toByteArray(), 0)
                    val secretKey = "DES3_SECRET_KEY_PLACEHOLDER"
                    val realSignKey = Des3Util.decrypt(base64SignKey, secretKey.toByteArray())
                    val signKey = String(realSignKey)

                    // A pay type other than 01 or 02 leaves resumePending true without opening any
                    // payer.
                    if (payType == "01") {
                        openAliPay(signKey)
                    } else if (payType == "02") {
                        openWxPay(signKey)
                    }
                }
                else -> {
                    // Other result codes go to the base class handler, and resumePending and
                    // payResult stay unchanged.
                    handleBaseData(data)
                }
            }
        }, { throwable ->
            throwable.printStackTrace()
            val error = throwable.message
            print(error)
            showSystemError()
        }))
    }

    private fun openAliPay(signKey: String) {
        AlipayPayer().pay(this, signKey, payHandler)
    }

    private fun openWxPay(signKey: String) {
        val wechatPayer = WechatPayer()
        wechatPayer.payWithWechat(this, signKey)
    }

    /**
     * Delivered on the main thread by EventBus after WeChat reports back; events with no baseResp
     * are ignored. errCode -2 shows a cancel message, -1 shows an error message, 0 triggers the
     * server check, and any other code only clears resumePending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPaymentState(wxPayEvent: PayResultState) {
        if (wxPayEvent.baseResp != null) {
            resumePending = false
            when (wxPayEvent.errCode) {
                -2 -> {
                    Toast.makeText(this, "您已取消支付${wxPayEvent.baseResp.errStr}", Toast.LENGTH_SHORT).show()
                }
                -1 -> {
                    Toast.makeText(this, "支付错误${wxPayEvent.baseResp.errStr}", Toast.LENGTH_SHORT).show()
                }
                0 -> {
                    checkPayResult()
                }
            }
        }
    }

    // Query the payment result again while a payment is pending
    override fun onRestart() {
        super.onRestart()
        if (resumePending) {
            checkPayResult()
        }
    }

    private fun checkPayResult() {
        val customInfoData = HashMap<String, String>()
        customInfoData["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customInfoData["user_name"] = MembershipApplication.registerData!!.user_name

        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customInfoData)
        // The query uses request code 10026 with order_pay_id from the earlier payment response,
        // not the order id shown on screen.
        data["order_id"] = payResult!!.order_pay_id

        val json = ApiHelper.buildRequest("10026", data)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        val initApi = apiService.getPayResult(body)
                .compose(RxTransformers.ioMainTransformer())
        disposables.add(initApi.subscribe({ data ->
            when (data.result_code) {
                "0000" -> {
                    // The result screen gets the original order id, and this screen is finished so
                    // Back does not return to checkout.
                    PaymentResultActivity.start(this@CheckoutCounterActivity, payResult!!.order_id)
                    finish()
                }
                else -> {
                    handleBaseData(data)
                }
            }
        }, { throwable ->
            throwable.printStackTrace()
            val error = throwable.message
            print(error)
            ApiHelper.showToast(this@CheckoutCounterActivity, "应用错误，请联系客服")
        }))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in getLayoutId so the destroyed activity receives no more
        // PayResultState events.
        EventBus.getDefault().unregister(this)
    }

    companion object Launcher {
        /**
         * Passes the order as the "order" extra that initViews reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, order: OrderIdDataInfo) {
            val intent = Intent(context, CheckoutCounterActivity::class.java)
            intent.putExtra("order", order)
            context.startActivity(intent)
        }
    }
}
