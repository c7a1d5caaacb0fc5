/*
 * Robolectric tests of SMS login, registration, the WeChat pay callback and the signed request
 * envelope, run against MembershipServer through the helpers of AppTest. ShadowWXAPIFactory
 * replaces createWXAPI(context, appId) with a proxy that records each sendReq argument in a shared
 * list. MemberTest clears that list before every test and reads the prepay ids from it to mark
 * orders paid on the server. Pay results are fed to the app by calling WXPayEntryActivity.onResp.
 * The tests then check toasts, started activities, the member JSON kept by SpUtils and the flags
 * on MembershipApplication.
 */
package com.eldalix.membership

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.eldalix.membership.activity.AddressAddActivity
import com.eldalix.membership.activity.CheckoutCounterActivity
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.RegisterCheckPhoneActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.activity.RegisterResultActivity
import com.eldalix.membership.activity.RegisterUserVerifyActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.Des3Util
import com.eldalix.membership.model.OrderIdDataInfo
import com.eldalix.membership.model.RegisterDataInfo
import com.eldalix.membership.server.MembershipServer
import com.eldalix.membership.wxapi.WXPayEntryActivity
import com.example.mylibrary.util.SpUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.reflect.TypeToken
import com.smarttop.library.bean.City
import com.smarttop.library.bean.County
import com.smarttop.library.widget.BottomDialog
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.time.Duration

/**
 * WeChat is not installed here, so the SDK's sendReq answers false and keeps nothing. The API object that
 * WechatPayer asks the factory for (createWXAPI(context, appId)) does the same and records the request the
 * app hands it. The application's own wxApi (createWXAPI with checkSignature) stays the SDK's.
 */
@Implements(WXAPIFactory::class, isInAndroidSdk = false)
class ShadowWXAPIFactory {
    /**
     * sent is static and shared by every test in the process, so it must be emptied between tests.
     */
    companion object {
        val sent = mutableListOf<BaseReq>()

        /**
         * A dynamic proxy must return a value that fits a primitive return type: null there would
         * throw. So boolean methods get false, int methods get 0, and everything else gets null.
         * Only sendReq leaves a trace.
         */
        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String): IWXAPI =
                Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
                    if (method.name == "sendReq") sent.add(args[0] as BaseReq)
                    when (method.returnType) {
                        java.lang.Boolean.TYPE -> false
                        Integer.TYPE -> 0
                        else -> null
                    }
                } as IWXAPI
    }
}

/** SMS login, registration, the WeChat pay result and the rules they rest on. */
@Config(shadows = [ShadowWXAPIFactory::class])
class MemberTest : AppTest() {

    /**
     * Emptied before each test, so sent[0] and the size checks count only the current test's pay
     * requests.
     */
    @Before
    fun clearWxRequests() = ShadowWXAPIFactory.sent.clear()

    /**
     * A paid member asks for an SMS code, logs in with the code the server recorded, and must end
     * up logged in, stored in SpUtils, and with the countdown stopped.
     */
    @Test
    fun smsLoginChecksTheCodeThenStoresTheMember() {
        val phone = "13800000008"
        MembershipServer.addMember(phone, "张三", true)
        val login = launch(LoginActivity::class.java)
        val btSmsCode = login.findViewById<TextView>(R.id.btSmsCode)
        login.type(R.id.etPhoneNum, phone)
        btSmsCode.performClick()
        // The button is disabled only once the 10002 answer has started the countdown; its first
        // tick shows 59s.
        waitFor("10002") { !btSmsCode.isEnabled }
        assertEquals("59s", btSmsCode.text.toString())

        // lastSmsCode gives the last code the server sent to that phone; the !! fails the test if
        // none was sent.
        login.type(R.id.etSmsCode, MembershipServer.lastSmsCode(phone)!!)
        login.findViewById<View>(R.id.btLogin).performClick()
        // The login screen finishes only after both 10003 and 10006 have succeeded.
        waitFor("10003, then 10006") { login.isFinishing }
        assertTrue(MembershipApplication.isLoggedIn && MembershipApplication.isVip)
        assertEquals(phone, MembershipApplication.registerData!!.no_desensitized_phone)
        assertEquals(phone, SpUtils.getString(app, "phoneNum"))
        // The member JSON is stored under the phone number as key, beside "phoneNum", which holds
        // the phone itself.
        val stored = MembershipApplication.gson.fromJson(SpUtils.getString(app, phone), RegisterDataInfo::class.java)
        assertEquals("张三", stored.user_name)
        assertEquals("03", stored.user_lv)
        // the countdown stops with the login: the button comes back and no later tick changes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(btSmsCode.isEnabled)
        assertEquals(app.getString(R.string.register_get_sms_code), btSmsCode.text.toString())
    }

    /**
     * Runs the whole registration path: the agreement, the phone check with promotion code S001,
     * personal data with area pickers, then a WeChat-paid fee and the result screen. At the end
     * the stored member must hold every value entered.
     */
    @Test
    fun registrationFromTheNoticeToTheStoredPaidMember() {
        val phone = "13900000009"
        val notice = launch(RegisterMemberNoticeActivity::class.java)
        // the agreement page never loads plain-HTTP resources
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, notice.findViewById<BridgeWebView>(R.id.webMemberNotice).settings.mixedContentMode)
        notice.findViewById<View>(R.id.btNext).performClick()
        // Next without the checkbox ticked only shows this toast and starts nothing.
        assertEquals(app.getString(R.string.member_please_read_notice_agree), ShadowToast.getTextOfLatestToast())
        notice.findViewById<android.widget.CheckBox>(R.id.cbRead).isChecked = true
        notice.findViewById<View>(R.id.btNext).performClick()

        // Launching with the intent from waitForStart carries over the extras that the previous
        // step put on it.
        val check = launch(RegisterCheckPhoneActivity::class.java, waitForStart(RegisterCheckPhoneActivity::class.java))
        check.type(R.id.etPhoneNum, phone)
        check.findViewById<View>(R.id.btSmsCode).performClick()
        waitFor("10002") { !check.findViewById<View>(R.id.btSmsCode).isEnabled }
        check.type(R.id.etSmsCode, MembershipServer.lastSmsCode(phone)!!)
        check.type(R.id.etPromotionCode, "S001")
        check.findViewById<View>(R.id.btNext).performClick()

        val verify = launch(RegisterUserVerifyActivity::class.java, waitForStart(RegisterUserVerifyActivity::class.java))
        verify.type(R.id.etUserName, "李四")
        verify.type(R.id.etIdCard, "320102199005200011")
        verify.findViewById<View>(R.id.txtSex).performClick()
        // The latest dialog is the sex picker opened by the click above.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtMan).performClick()
        verify.findViewById<View>(R.id.txtBirthDay).performClick()
        val dateDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months start at 0, so updateDate(1990, 4, 20) means 20 May 1990. It is shown
        // as 1990-05-20 and stored as 19900520.
        find(DatePicker::class.java, dateDialog.window!!.decorView)!!.updateDate(1990, 4, 20)
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // the area field works once 10018 has answered; then province -> 10019 -> city -> 10020 -> area
        waitFor("10018") { verify.findViewById<View>(R.id.txtArea).performClick(); ShadowDialog.getLatestDialog() is BottomDialog }
        val areas = find(ListView::class.java, ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Picks the province at position 2 of the server's list; the next picks are city 0 and
        // county 1. Together they must show 江苏省南京市鼓楼区.
        areas.performItemClick(null, 2, 2)
        waitFor("10019") { areas.adapter.count > 0 && areas.adapter.getItem(0) is City }
        areas.performItemClick(null, 0, 0)
        waitFor("10020") { areas.adapter.count > 0 && areas.adapter.getItem(0) is County }
        areas.performItemClick(null, 1, 1)
        // Gives the last pick time to reach txtArea before the texts are read.
        settle(200)
        assertEquals(listOf("男", "1990-05-20", "江苏省南京市鼓楼区"),
                listOf(R.id.txtSex, R.id.txtBirthDay, R.id.txtArea).map { verify.findViewById<TextView>(it).text.toString() })
        verify.type(R.id.etAddress, "中山路1号")
        verify.findViewById<View>(R.id.btNext).performClick()

        // membership fee: Alipay answers unpaid, WeChat is paid and its callback moves the screen on
        val payment = Robolectric.buildActivity(RegisterPaymentActivity::class.java, waitForStart(RegisterPaymentActivity::class.java)).setup()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Clears earlier toasts, so the wait below ends only on the toast caused by Alipay's
        // answer.
        ShadowToast.reset()
        payment.get().findViewById<View>(R.id.txtAliPay).performClick()
        waitFor("Alipay's answer", 30000) { ShadowToast.getTextOfLatestToast() != null }
        // An unpaid answer keeps the payment screen open.
        assertFalse(payment.get().isFinishing)
        payment.get().findViewById<View>(R.id.txtWxPay).performClick()
        waitFor("WeChat pay request") { ShadowWXAPIFactory.sent.isNotEmpty() }
        // markPaid returns true when the recorded prepay id matches an order, which the server
        // then treats as paid.
        assertTrue(MembershipServer.markPaid((ShadowWXAPIFactory.sent[0] as PayReq).prepayId))
        // Code 0 alone does not move the screen on; the server has to confirm the payment first,
        // which markPaid above ensures.
        wxCallback(0)
        val resultIntent = waitForStart(RegisterResultActivity::class.java)
        assertTrue(payment.get().isFinishing)
        payment.destroy()

        val result = launch(RegisterResultActivity::class.java, resultIntent)
        result.findViewById<View>(R.id.btNext).performClick()
        // The result screen fetches the member with 10006 and finishes once it is stored.
        waitFor("10006") { result.isFinishing }
        assertTrue(MembershipApplication.isLoggedIn && MembershipApplication.isVip)
        assertEquals(phone, SpUtils.getString(app, "phoneNum"))
        val member = MembershipApplication.gson.fromJson(SpUtils.getString(app, phone), RegisterDataInfo::class.java)
        // The picks are stored as codes: 男 becomes gender "1", and the area becomes province, city
        // and area codes. The phone number lands in e_mail, and the promotion code in sale_id.
        assertEquals(listOf("李四", "03", "1", "19900520", "320000", "320100", "320106", "中山路1号", phone, "S001"),
                with(member) { listOf(user_name, user_lv, gender, birthday, province, city, area, address, e_mail, sale_id) })
    }

    /**
     * For a phone the server does not know, 10006 is refused: its message is shown and no login is
     * recorded.
     */
    @Test
    fun registrationResultShowsASyncTheServerRefuses() {
        SpUtils.putString(app, "phoneNum", "13900000013") // no such member on the server
        val result = launch(RegisterResultActivity::class.java)
        result.findViewById<View>(R.id.btNext).performClick()
        waitFor("10006 refused") { ShadowToast.getTextOfLatestToast() == "用户信息不存在，请重新登录" }
        assertFalse(MembershipApplication.isLoggedIn)
    }

    /**
     * With the server stopped, 10018 fails on both screens, and tapping either area field must not
     * open the area picker.
     */
    @Test
    fun areaFieldsDoNothingUntilTheProvincesHaveArrived() {
        loginAs()
        val data = RegisterDataInfo().apply { user_phone = "13900000014"; sms_code = "token" }
        serverDown {
            val verify = launch(RegisterUserVerifyActivity::class.java,
                    Intent(app, RegisterUserVerifyActivity::class.java).putExtra("registerDataInfo", data))
            val address = launch(AddressAddActivity::class.java)
            settle(500) // both 10018 requests fail
            verify.findViewById<View>(R.id.txtArea).performClick()
            address.findViewById<View>(R.id.txtAddressArea).performClick()
            // One check covers both clicks: if either had opened the picker, the latest dialog
            // would be a BottomDialog.
            assertFalse(ShadowDialog.getLatestDialog() is BottomDialog)
        }
    }

    /**
     * The same payment screen receives three results in turn: a cancel, a success the server does
     * not yet confirm, and a confirmed success.
     */
    @Test
    fun wechatPayCallbackHandsTheResultToTheWaitingPaymentScreen() {
        loginAs("13800000025", "王五", paid = false)
        val payment = Robolectric.buildActivity(RegisterPaymentActivity::class.java).setup()
        payment.get().findViewById<View>(R.id.txtWxPay).performClick()
        waitFor("WeChat pay request") { ShadowWXAPIFactory.sent.isNotEmpty() }

        // -2 is the SDK's user-cancel code. The entry activity finishes right after posting, and
        // the payment screen shows the cancel toast.
        assertTrue(wxCallback(-2).isFinishing)
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast())
        // With errCode 0 the screen asks the server (10032), which still answers unpaid, so the
        // screen stays.
        wxCallback(0)
        waitFor("10032, unpaid") { ShadowToast.getTextOfLatestToast() == "支付尚未完成，请稍后查询" }
        assertFalse(payment.get().isFinishing)

        // Now every order is paid, so the same success callback starts the result screen.
        MembershipServer.markAllPaid()
        wxCallback(0)
        waitForStart(RegisterResultActivity::class.java)
        assertTrue(payment.get().isFinishing)
        payment.destroy()
    }

    /**
     * Checks that customer_info decrypts back to the user map, that params override envelope
     * fields, the envelope's default fields and formats, and that sign matches an MD5 recomputed
     * from the sent fields.
     */
    @Test
    fun requestEnvelopeSignatureAndEncryptedCustomerInfo() {
        val user = mapOf("user_phone" to "13800000001", "user_name" to "张三丰", "id_type" to "01", "id_num" to "110101199001010011")
        val customerInfo = ApiHelper.encryptUserInfo(user)
        // ApiHelper's output is Base64 (DEFAULT flags) of the DES3 ciphertext, so decoding and
        // then decrypting gives back the map's JSON.
        val plain = Des3Util.decrypt(Base64.decode(customerInfo, Base64.DEFAULT), "REPLACE_WITH_24_CHAR_KEY".toByteArray())
        assertEquals(user, MembershipApplication.gson.fromJson<Map<String, String>>(String(plain), MAP))

        val sent: Map<String, String> = MembershipApplication.gson.fromJson(ApiHelper.buildRequest("10005",
                mapOf("customer_info" to customerInfo, "sale_id" to "", "client_type" to "02")), MAP)
        assertEquals("10005", sent["method"])
        assertEquals("02", sent["client_type"]) // params override the envelope
        // Both version fields are 1.0.2, msg_ext and sale_id are sent empty, and client_num is the
        // application's channel.
        assertEquals(listOf("1.0.2", "1.0.2", "", "", MembershipApplication.channel),
                listOf(sent["client_version"], sent["version_code"], sent["msg_ext"], sent["sale_id"], sent["client_num"]))
        // req_time must be 14 digits and nonce_str 32 lowercase hex digits.
        assertTrue(sent["req_time"]!!.matches(Regex("\\d{14}")) && sent["nonce_str"]!!.matches(Regex("[0-9a-f]{32}")))
        // Base64.DEFAULT breaks lines every 76 characters, so a customer_info this long must
        // contain a newline inside it.
        assertTrue(MembershipApplication.channel.isNotEmpty() && customerInfo.trim().contains('\n'))
        // the signature: entries sorted by key, empty ones left out, joined, "&key=" appended, MD5 upper-cased
        val signed = sent.filterKeys { it != "sign" }.filterValues { it.isNotEmpty() }.toSortedMap()
                .entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=REPLACE_WITH_24_CHAR_KEY"
        // Each digest byte becomes two uppercase hex digits; for example, 0x0a becomes "0A", so
        // the sign is 32 characters long.
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(md5, sent["sign"])
    }

    /**
     * The SMS button counts down for 60 seconds: 59s right after the 10002 answer, 59 - 30 = 29s
     * half a minute later, and enabled with its original text after another 30 seconds.
     */
    @Test
    fun smsCountdownDisablesTheButtonForSixtySeconds() {
        val check = launch(RegisterCheckPhoneActivity::class.java)
        val button = check.findViewById<TextView>(R.id.btSmsCode)
        check.type(R.id.etPhoneNum, "13900000010")
        button.performClick()
        waitFor("10002") { !button.isEnabled }
        assertEquals("59s", button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("29s", button.text.toString())
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(button.isEnabled)
        assertEquals(app.getString(R.string.register_get_sms_code), button.text.toString())
    }

    /**
     * Empty fields: the login screen checks nothing itself, so the server's refusal is shown,
     * while the two registration steps stop at their own toast and send nothing.
     */
    @Test
    fun formsWithAnEmptyFieldShowTheirToastAndSendNothing() {
        // LoginActivity checks nothing itself: an empty code goes to 10003 and the server's refusal is shown
        val phone = "13800000011"
        MembershipServer.addMember(phone, "张三", true)
        val login = launch(LoginActivity::class.java)
        login.type(R.id.etPhoneNum, phone)
        login.findViewById<View>(R.id.btLogin).performClick()
        waitFor("10003 refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.isFinishing || MembershipApplication.isLoggedIn)
        // SpUtils returns "" for a missing key, so this shows that no login was stored.
        assertEquals("", SpUtils.getString(app, "phoneNum"))

        // an empty code on the phone step: the toast, and no 10003 (whose refusal would replace it)
        val check = launch(RegisterCheckPhoneActivity::class.java)
        check.type(R.id.etPhoneNum, "13900000012")
        check.findViewById<View>(R.id.btNext).performClick()
        // Gives any request that was wrongly sent time to answer; a refusal toast would then
        // replace the expected one.
        settle(1000)
        assertEquals(app.getString(R.string.register_please_input_sms_code), ShadowToast.getTextOfLatestToast())

        // an empty ID number on the personal data step: the toast, and no 10005
        val data = RegisterDataInfo().apply { user_phone = "13900000012"; sms_code = "token" }
        val verify = launch(RegisterUserVerifyActivity::class.java,
                Intent(app, RegisterUserVerifyActivity::class.java).putExtra("registerDataInfo", data))
        verify.type(R.id.etUserName, "李四")
        verify.findViewById<View>(R.id.btNext).performClick()
        settle(1000)
        assertEquals(app.getString(R.string.register_please_input_id_code), ShadowToast.getTextOfLatestToast())
        // Nothing was started, so the step did not move on.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * Both pay screens must produce a complete WeChat PayReq from a payload that each decrypts
     * with its own key. The membership fee comes through 10010; an order made through 10014, 10025
     * and 10023 is paid through 10024.
     */
    @Test
    fun paymentPayloadsAreDecryptedWithEachScreensKey() {
        // 10010: sign_key under "YOUR_DES3_KEY" (RegisterPaymentActivity)
        loginAs("13800000031", "赵六", paid = false)
        val membership = Robolectric.buildActivity(RegisterPaymentActivity::class.java).setup()
        membership.get().findViewById<View>(R.id.txtWxPay).performClick()
        waitFor("WeChat pay request (10010)") { ShadowWXAPIFactory.sent.size == 1 }
        // This toast follows the handing of the pay request to the WeChat API.
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast())
        membership.destroy()

        // 10024: sign_key under "DES3_SECRET_KEY_PLACEHOLDER" (CheckoutCounterActivity), for an order made by 10025/10023
        val phone = "13800000032"
        loginAs(phone, "孙七", paid = true)
        val user = ApiHelper.encryptUserInfo(mapOf("user_phone" to phone, "user_name" to "孙七"))
        // 10014 stores an address and answers its address_id, which 10023 needs.
        val addressId = post("10014", mapOf("customer_info" to user, "contactor" to "孙七", "contactor_phone" to phone,
                "province" to "110000", "city" to "110100", "area" to "110101", "address" to "东直门1号", "default_address" to "1"))["address_id"] as String
        // The same client_order_id links the goods sent with 10025 to the order placed with 10023.
        post("10025", mapOf("client_order_id" to "20240601120000", "customer_info" to user, "goods_info" to
                ApiHelper.encryptJson("""[{"goodsId":"10001","detailId":"100011","detailName":"1.13kg","goodsName":"科克兰 混合坚果","num":"1"}]""")))
        // A round trip through Gson turns the answer map into the OrderIdDataInfo that
        // CheckoutCounterActivity expects as its "order" extra.
        val order = MembershipApplication.gson.fromJson(MembershipApplication.gson.toJson(post("10023", mapOf("client_order_id" to "20240601120000",
                "customer_info" to user, "address_id" to addressId, "invoiceId" to ""))), OrderIdDataInfo::class.java)
        val checkout = Robolectric.buildActivity(CheckoutCounterActivity::class.java,
                Intent(app, CheckoutCounterActivity::class.java).putExtra("order", order)).setup()
        checkout.get().findViewById<View>(R.id.rbWxPay).performClick()
        checkout.get().findViewById<View>(R.id.btNext).performClick()
        waitFor("WeChat pay request (10024)") { ShadowWXAPIFactory.sent.size == 2 }
        checkout.destroy()

        // Each request must carry the same app id, partner id and package value, and fields in the
        // expected formats: an 18-digit prepay id, a 32-hex nonce, a 10-digit time stamp and a
        // 32-character uppercase hex sign.
        for (req in ShadowWXAPIFactory.sent.map { it as PayReq }) {
            assertEquals(listOf("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_PARTNER_ID", "Sign=WXPay"), listOf(req.appId, req.partnerId, req.packageValue))
            assertTrue(req.prepayId.matches(Regex("\\d{18}")) && req.nonceStr.matches(Regex("[0-9a-f]{32}")))
            assertTrue(req.timeStamp.matches(Regex("\\d{10}")) && req.sign.matches(Regex("[0-9A-F]{32}")))
        }
        // Each pay request belongs to its own order, so the two prepay ids must differ.
        assertNotEquals((ShadowWXAPIFactory.sent[0] as PayReq).prepayId, (ShadowWXAPIFactory.sent[1] as PayReq).prepayId)
    }

    /** WeChat's callback: the SDK gives the pay response to the app's WXPayEntryActivity. */
    private fun wxCallback(errCode: Int): WXPayEntryActivity =
            Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().also {
                // onResp is called directly with a PayResp carrying only errCode. The activity
                // posts it on EventBus and finishes, and is returned so callers can check
                // isFinishing.
                it.onResp(PayResp().apply { this.errCode = errCode; errStr = "" })
            }

    /**
     * Sets the text of the EditText with that id, as if the user had typed it.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Depth-first search from view itself that returns the first view of cls, or null if there is
     * none.
     */
    private fun <T : View> find(cls: Class<T>, view: View): T? = when {
        cls.isInstance(view) -> cls.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(cls, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    companion object {
        /**
         * The TypeToken keeps the Map<String, String> type, which erasure would lose, so Gson
         * parses the JSON into string values.
         */
        val MAP = object : TypeToken<Map<String, String>>() {}.type
    }
}
