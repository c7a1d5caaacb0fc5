/*
 * Handles the phone-check step of registration: the user requests an SMS code, types it, and the
 * screen verifies it before handing off to the next step. Both buttons need a non-empty phone
 * field, and next also needs a code. A successful send disables the code button and starts a
 * once-per-second countdown on a shared Handler. The countdown is kept in smsCountdownTask so that
 * a successful verify or onDestroy can cancel it. Each request is a JSON body from
 * ApiHelper.buildRequest, and its subscription joins the base class's disposables.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.eldalix.membership.R
import com.eldalix.membership.Resources
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.Md5Util
import com.eldalix.membership.model.RegisterDataInfo
import com.example.mylibrary.rx.RxTransformers
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody

class RegisterCheckPhoneActivity : CostcoBaseActivity(), CustomAdapt {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterCheckPhoneActivity::class.java))
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .titleBar(findViewById<LinearLayout>(Resources.Id.llTitle))
            .statusBarDarkFont(true, 0.2f).init()
    }

    override fun getLayoutId(): Int = R.layout.activity_register_verify_phone

    override fun initViews() {
    }

    override fun initData() {
        findViewById<Button>(Resources.Id.btSmsCode).setOnClickListener {
            val etPhone = findViewById<EditText>(Resources.Id.etPhoneNum)
            // TextUtils.isEmpty only rejects an empty field, so any non-empty text, including
            // spaces, is sent unchanged.
            if (TextUtils.isEmpty(etPhone.text)) {
                ApiHelper.showToast(this, getString(R.string.register_please_input_phone_num))
                return@setOnClickListener
            }
            requestSmsCode()
        }

        findViewById<Button>(Resources.Id.btNext).setOnClickListener {
            val etPhone = findViewById<EditText>(Resources.Id.etPhoneNum)
            if (TextUtils.isEmpty(etPhone.text)) {
                ApiHelper.showToast(this, getString(R.string.register_please_input_phone_num))
                return@setOnClickListener
            }

            val etSmsCode = findViewById<EditText>(Resources.Id.etSmsCode)
            if (TextUtils.isEmpty(etSmsCode.text)) {
                ApiHelper.showToast(this, getString(R.string.register_please_input_sms_code))
                return@setOnClickListener
            }
            verifySmsCode()
        }

        findViewById<ImageView>(Resources.Id.ivBack).setOnClickListener { finish() }
    }

    /**
     * Sends the phone number and the MD5 hash of the typed code, not the code itself, with the
     * same sms_type as requestSmsCode but request code "10003".
     */
    private fun verifySmsCode() {
        val map: HashMap<String, String> = HashMap()
        map["sms_phone"] = findViewById<EditText>(Resources.Id.etPhoneNum).text.toString()
        map["sms_type"] = "01"
        map["sms_detail"] = Md5Util.md5(findViewById<EditText>(Resources.Id.etSmsCode).text.toString())
        val request = ApiHelper.buildRequest("10003", map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request)
        val observable =
            apiService.verifySmsCode(body).compose(RxTransformers.ioMainTransformer())
        val disposable = observable.subscribe({
            // Only a result_code of "0000" takes the success path; any other code goes to the base
            // class's handleBaseData.
            if (it.result_code == "0000") {
                val btSmsCode = findViewById<Button>(Resources.Id.btSmsCode)
                btSmsCode.isEnabled = true
                btSmsCode.text = getString(R.string.register_get_sms_code)

                // Resets the code button and cancels the pending countdown tick before this screen
                // finishes.
                handler.removeCallbacks(smsCountdownTask)

                // The next step receives the phone, the sms_detail returned by the server rather
                // than the typed code, and the promotion-code field as sale_id, which may be
                // empty.
                val data = RegisterDataInfo()
                data.user_phone = findViewById<EditText>(Resources.Id.etPhoneNum).text.toString()
                data.sms_code = it.sms_detail
                data.sale_id = findViewById<EditText>(Resources.Id.etPromotionCode).text.toString()
                RegisterUserVerifyActivity.start(this, data)
                finish()
            } else {
                handleBaseData(it)
            }

        }) {
            it.printStackTrace()
            val msg: String? = it.message
            System.out.print(msg)
            ApiHelper.showToast(this, "客户端错误!")
        }
        disposables.add(disposable)
    }

    private fun requestSmsCode() {
        val map: HashMap<String, String> = HashMap()
        map["sms_phone"] = findViewById<EditText>(Resources.Id.etPhoneNum).text.toString()
        map["sms_type"] = "01"
        val request = ApiHelper.buildRequest("10002", map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request)
        val observable = apiService.sendSmsCode(body).compose(RxTransformers.ioMainTransformer())
        val disposable = observable.subscribe({
            if (it.result_code == "0000") {
                val btSmsCode = findViewById<Button>(Resources.Id.btSmsCode)
                // The button stays disabled until the countdown reaches zero or a verify succeeds,
                // which blocks repeat sends while waiting.
                btSmsCode.isEnabled = false
                startSmsCountdown()
            } else {
                handleBaseData(it)
            }

        }) {
            it.printStackTrace()
            val msg: String? = it.message
            System.out.print(msg)
            ApiHelper.showToast(this, "客户端错误!")
        }
        disposables.add(disposable)
    }

    /**
     * Built while the activity is constructed, so its tasks run on that thread's looper and can
     * touch views.
     */
    val handler = Handler()

    private fun startSmsCountdown() {
        // countDown is captured by the Runnable, so each countdown has its own counter. Example:
        // the first tick runs at once and shows "59s", later ticks follow 1000 ms apart, and the
        // tick about 59 seconds later reaches 0, restores the label and enables the button.
        var countDown = 60
        smsCountdownTask = object : Runnable {
            override fun run() {
                --countDown
                if (countDown == 0) {
                    val btSmsCode = findViewById<Button>(Resources.Id.btSmsCode)
                    btSmsCode.isEnabled = true
                    btSmsCode.text = getString(R.string.register_get_sms_code)
                    // This branch does not repost, so the countdown stops here; removeCallbacks
                    // only clears any other pending copy.
                    handler.removeCallbacks(this)
                } else {
                    findViewById<Button>(Resources.Id.btSmsCode).text = (countDown.toString() + "s")
                    handler.postDelayed(this, 1000L)
                }
            }
        }
        handler.postDelayed(smsCountdownTask, 0L)
    }

    /**
     * Holds the latest countdown task; it is null until a send succeeds and is replaced by each
     * new countdown.
     */
    private var smsCountdownTask: Runnable? = null

    override fun onDestroy() {
        // A null token removes every pending callback and message, so no countdown tick runs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * With isBaseOnWidth true, AutoSize scales this screen so its width counts as 360dp.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

}
