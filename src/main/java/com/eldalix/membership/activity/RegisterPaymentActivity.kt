/*
 * Drives payment of a membership registration: the user picks Alipay or WeChat, and the screen
 * asks the server for an order. It then decrypts the returned payment string and hands it to the
 * matching payer. Both payers lead to the same step: Alipay's result arrives through
 * paymentHandler, and WeChat's arrives as an EventBus PayResultState post to wxPaymentState. A
 * success from either calls queryOrderState, which sends the orderId saved from the first
 * response, and only a "0000" reply opens RegisterResultActivity and closes this screen. Both
 * requests read the phone and name from MembershipApplication.registerData, so it must be non-null
 * before this screen opens.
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
import com.example.mylibrary.rx.RxTransformers
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_register_pay.*

import me.jessyan.autosize.internal.CustomAdapt

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterPaymentActivity : CostcoBaseActivity(), CustomAdapt {
    /**
     * Set from the payment request's response before any payer starts, and read by
     * queryOrderState. Each new request overwrites it.
     */
    private var orderId = ""

    /**
     * Receives Alipay's result from AlipayPayer as a string map. Only a resultStatus of "9000"
     * moves on to the order query; any other status shows the memo text. Returning false leaves
     * the message unmarked as handled, as Handler.Callback defines.
     */
    private val paymentHandler = Handler(Handler.Callback { msg ->
        val orderInfo = msg!!.obj as Map<String, String>
        if (orderInfo["resultStatus"] == "9000") {
            queryOrderState()
        } else {
            Toast.makeText(
                this@RegisterPaymentActivity,
                "${orderInfo["memo"]}",
                Toast.LENGTH_SHORT
            )
                .show()
        }
        false
    })

    /**
     * Opens this screen from any Context. No extras are passed, so all user data comes from
     * MembershipApplication.
     */
    companion object Launcher{
        fun startActivity(context: Context) {
            Intent(context, RegisterPaymentActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }


    /**
     * Screen sizes are adapted by width, and 360dp is taken as the design width.
     */
    override fun isBaseOnWidth() = true

    override fun getSizeInDp() = 360f
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .titleBar(llTitle)
            .statusBarDarkFont(true, 0.2f)
            .init()

    }

    override fun getLayoutId(): Int {
        // Registers with EventBus here so wxPaymentState can receive WeChat results; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        return R.layout.activity_register_pay
    }

    override fun initViews() {
    }

    override fun initData() {
        txtAliPay.setOnClickListener {
            requestPayment("01")
        }
        txtWxPay.setOnClickListener {
            requestPayment("02")
        }
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 申请支付：入参（支付方式：01支付宝支付,02微信支付）
     */
    private fun requestPayment(type: String) {
        // The pay type is "01" or "02", set by the two buttons below. The order id and the order
        // time are each formatted separately from the current clock to the second.
        val innerMap = HashMap<String, String>()
        innerMap["pay_type"] = type
        innerMap["client_order_id"] = DateUtils.formatNow("yyyyMMddHHmmss")
        innerMap["client_order_time"] = DateUtils.formatNow("yyyyMMddHHmmss")

        //加密请求参数
        val userInfoMap = HashMap<String, String>()
        userInfoMap["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        userInfoMap["user_name"] = MembershipApplication.registerData!!.user_name
        // Phone and name are encrypted together by ApiHelper and sent as one customer_info field.
        // The !! calls throw if registerData is null.
        innerMap["customer_info"] = ApiHelper.encryptUserInfo(userInfoMap)

        val jsonStr = ApiHelper.buildRequest("10010", innerMap)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)

        // ioMainTransformer delivers results on the main thread, and the subscription is added to
        // disposables.
        disposables.add(apiService.getPayResult(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer { info ->
                if (info.result_code == "0000") {
                    //解密服务端返回的支付参数
                    val signKey = info.sign_key
                    // The sign_key string is Base64 text. Its UTF-8 bytes are decoded to raw
                    // bytes, decrypted by Des3Util with the key bytes below, and read back as
                    // UTF-8 to give the order string the payer takes.
                    val secureKey = signKey.toByteArray(Charsets.UTF_8)
                    val keyBase64 = Base64.decode(secureKey, Base64.DEFAULT)

                    val keyStr = "YOUR_DES3_KEY"
                    val vk = keyStr.toByteArray()
                    val sign = Des3Util.decrypt(keyBase64, vk)

                    val signStr = String(sign, Charsets.UTF_8)
                    // Saved before a payer is launched, because the later order query sends it.
                    orderId = info.order_id
                    // A type other than "01" or "02" would still decrypt the key but start no
                    // payment.
                    if (type == "01") {
                        payByAlipay(signStr)
                    }
                    if (type == "02") {
                        payByWeChat(signStr)
                    }
                } else {
                    // Any result code other than "0000" goes to handleBaseData.
                    handleBaseData(info)

                }
            }, Consumer { t ->
                t.printStackTrace()
                System.out.print(t.message)
                // Network or parsing failures show a generic client-error toast, and nothing is
                // retried.
                ApiHelper.showToast(this, "客户端错误!")
            })
        )
    }

    /**订单查詢
     *
     */
    private fun queryOrderState() {
        //加密请求参数
        val userInfoMap = HashMap<String, String>()
        userInfoMap["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        userInfoMap["user_name"] = MembershipApplication.registerData!!.user_name
        val innerMap = HashMap<String, String>()
        innerMap["customer_info"] = ApiHelper.encryptUserInfo(userInfoMap)
        // Sends the order id saved by requestPayment, together with the same user info encrypted
        // again for this request.
        innerMap["order_id"] = orderId
        val jsonStr = ApiHelper.buildRequest("10032", innerMap)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        disposables.add(apiService.getPayResult(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer { info ->
                when (info.result_code) {
                    "0000" -> {
                        // Success opens the result screen and finishes this one, so pressing back
                        // does not return to payment.
                        RegisterResultActivity.startActivity(this@RegisterPaymentActivity)
                        finish()
                    }
                    else -> {
                        handleBaseData(info)
                    }
                }
            }, Consumer { t ->
                t.printStackTrace()
                System.out.print(t.message)
                ApiHelper.showToast(this, "客户端错误!")
            })
        )
    }

    /**
     * 支付宝支付
     */
    private fun payByAlipay(orderInfo: String) {
        AlipayPayer().pay(this, orderInfo, paymentHandler)
    }

    private fun payByWeChat(orderInfo: String) {
        WechatPayer().run {
            println("orderStr:"+orderInfo)
            payWithWechat(this@RegisterPaymentActivity, orderInfo)
        }
    }

    /**
     * Runs on the main thread for each PayResultState posted while this screen is registered. With
     * a non-null baseResp, errCode 0 queries the order, -1 shows the error text, and -2 shows the
     * cancel text. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPaymentState(wxPayEvent: PayResultState) {
        wxPayEvent.run {
            if (baseResp != null) {
                when (errCode) {
                    0 -> queryOrderState()
                    -1 -> Toast.makeText(
                        this@RegisterPaymentActivity,
                        "支付错误${baseResp.errStr}",
                        Toast.LENGTH_SHORT
                    ).show()
                    -2 -> Toast.makeText(
                        this@RegisterPaymentActivity,
                        "您已取消支付${baseResp.errStr}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
