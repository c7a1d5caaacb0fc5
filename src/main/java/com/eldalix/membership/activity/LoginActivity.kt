/*
 * Signs a member in with a phone number and an SMS code. The code button posts a send request and,
 * on success, starts a countdown that locks the button. The login button posts the MD5 of the
 * typed code for verification and, only if that succeeds, posts a register request. A successful
 * register stores the response in shared preferences and in MembershipApplication fields, then
 * closes the screen. Each request is built by ApiHelper.buildRequest as a JSON body, runs through
 * ioMainTransformer, and has its subscription added to disposables; the shared Handler drives the
 * countdown.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.Md5Util
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.SpUtils
import kotlinx.android.synthetic.main.activity_login.*
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginActivity : CostcoBaseActivity(), CustomAdapt {


    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * The isInit extra is read only in onBackPressed, where true sends the user on to
         * HomeActivity.
         */
        fun startForInit(context: Context, isInit: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isInit", isInit)
            context.startActivity(intent)
        }
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.login_login))
        // The title bar view is inserted into the llTitle container of this layout.
        llTitle.addView(viewTitleBar.titleBarView)
    }

    override fun initViews() {
    }

    override fun initData() {
        btSmsCode.setOnClickListener { requestSmsCode() }

        btLogin.setOnClickListener { login() }
    }

    private fun login() {
        val hashMap = hashMapOf<String, String>()
        hashMap["sms_phone"] = etPhoneNum.text.toString()
        hashMap["sms_type"] = "04"
        // The typed SMS code is never sent in plain text, only its MD5 hash.
        hashMap["sms_detail"] = Md5Util.md5(etSmsCode.text.toString())
        val req = ApiHelper.buildRequest("10003", hashMap)
        val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                req)
        apiService.verifySmsCode(requestBody).compose(RxTransformers.ioMainTransformer())
                .subscribe({
                    // Only result_code "0000" continues to registration; any other code goes to
                    // the base class handler, and a stream error only logs and shows a fixed
                    // toast.
                    when (it.result_code) {
                        "0000" -> {
                            // Login is two chained requests: registration runs only after the SMS
                            // code has been verified.
                            registerCustomer()
                        }
                        else -> super.handleBaseData(it)
                    }
                }, {
                    it.printStackTrace()
                    System.out.print(it.message)
                    ApiHelper.showToast(this@LoginActivity, "应用错误，请联系客服")
                })
                .also { disposables.add(it) }
    }

    private fun registerCustomer() {
        val hashMap = hashMapOf<String, String>()
        val customerInfo = hashMapOf<String, String>()
        customerInfo["user_phone"] = etPhoneNum.text.toString()
        hashMap["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        val req = ApiHelper.buildRequest("10006", hashMap)
        val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                req)
        apiService.updateRegister(requestBody).compose(RxTransformers.ioMainTransformer())
                .subscribe({
                    when (it.result_code) {
                        "0000" -> {
                            // Resets the code button and cancels any pending countdown tick, so
                            // the runnable cannot touch the button after finish().
                            btSmsCode.isEnabled = true;
                            btSmsCode.text = getString(R.string.register_get_sms_code)
                            handler.removeCallbacks(countdownTask)

                            MembershipApplication.isLoggedIn = true
                            // The whole response is saved as JSON under the phone number itself as
                            // the key, while "phoneNum" holds the most recent number.
                            SpUtils.putString(this@LoginActivity, etPhoneNum.text.toString(), MembershipApplication.gson.toJson(it))
                            SpUtils.putString(this@LoginActivity, "phoneNum", etPhoneNum.text.toString())
                            MembershipApplication.registerData = it
                            // The !! cannot fail here because registerData was assigned on the
                            // line above.
                            MembershipApplication.registerData!!.no_desensitized_phone = etPhoneNum.text.toString()
                            MembershipApplication.isVip = true
                            finish()
                        }
                        else -> super.handleBaseData(it)
                    }
                }, {
                    it.printStackTrace()
                    System.out.print(it.message)
                    ApiHelper.showToast(this@LoginActivity, "应用错误，请联系客服")
                })
                .also { disposables.add(it) }
    }

    private fun requestSmsCode() {
        val hashMap = hashMapOf<String, String>()
        hashMap["sms_phone"] = etPhoneNum.text.toString()
        hashMap["sms_type"] = "04"
        val req = ApiHelper.buildRequest("10002", hashMap)
        val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                req)
        apiService.sendSmsCode(requestBody).compose(RxTransformers.ioMainTransformer())
                .subscribe({
                    when (it.result_code) {
                        "0000" -> {
                            // The button stays disabled until the countdown reaches zero.
                            btSmsCode.isEnabled = false;
                            startCountdown()
                        }
                        else -> super.handleBaseData(it)
                    }
                }, {
                    it.printStackTrace()
                    System.out.print(it.message)
                    ApiHelper.showToast(this@LoginActivity, "应用错误，请联系客服")
                })
                .also { disposables.add(it) }
    }

    // Counts down 60 seconds on the SMS code button, then re-enables it.
    private fun startCountdown() {
        // Worked trace: the first tick runs at once and shows "59s", then one tick per second. The
        // tick that takes i from 1 to 0 re-enables the button, about 59 seconds after the press.
        var i: Int = 60

        countdownTask = object : Runnable {
            override fun run() {
                i--
                if (i == 0) {
                    btSmsCode.isEnabled = true;
                    btSmsCode.text = getString(R.string.register_get_sms_code)
                    handler.removeCallbacks(this)
                } else {
                    btSmsCode.text = "${i}s"
                    handler.postDelayed(this, 1000)
                }
            }
        }

        // A zero delay makes the first tick run on the next pass of the message loop instead of
        // after one second.
        handler.postDelayed(countdownTask, 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * countdown ticks update views on that thread.
     */
    val handler = Handler()
    /**
     * This stays null until the first countdown starts, and each new countdown replaces it.
     */
    private var countdownTask : Runnable? = null


    /**
     * AutoSize scales this screen as if its width were 360 dp.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun onDestroy() {
        // This clears every pending tick so the countdown never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (intent.getBooleanExtra("isInit", false)) {
            HomeActivity.start(this)
        }
    }
}
