/*
 * Welcome screen that drives app start-up. It asks for phone-state and storage permissions.
 * Whatever the answer, it then calls the init endpoint, code "10001". The reply decides the next
 * step: a forced update dialog, a 2-second wait and then checkLogin, or handleBaseData. checkLogin
 * uses the saved phone number to refresh the account (code "10006"). It sets login state in
 * MembershipApplication, then opens GuideActivity on the first run or HomeActivity after that.
 * Delayed steps go through handler, and requests are kept in disposables. Both are cleared in
 * onDestroy, so a welcome page the user has left opens nothing.
 */
package com.eldalix.membership.activity

import android.Manifest
import android.os.Handler
import android.util.Log
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.InitDataInfo
import com.eldalix.membership.model.RegisterDataInfo
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 欢迎页
 */
class InitActivity : CostcoBaseActivity() {

    /**
     * Runs the delayed steps of the start; what is still pending when the screen is destroyed,
     * delayed step or request, is dropped, so a welcome page the user has left opens nothing.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_init
    }


    /**
     * Intentionally empty; the whole start chain begins from initViews.
     */
    override fun initData() {

    }

    override fun setStatusBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * Asking for permissions here is what sets off the init request and the navigation that
     * follows.
     */
    override fun initViews() {

        /**
         * 申请权限
         */
        requestPermissions();


    }


    /**
     * 申请权限
     */
    private fun requestPermissions() {

        // With several permissions, RxPermissions emits a single Boolean that is true only when
        // all of them are granted.
        com.tbruyelle.rxpermissions.RxPermissions.getInstance(this)
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(object : rx.functions.Action1<Boolean> {
                override fun call(isGranted: Boolean) {
                    onPermissionResult(isGranted)
                }

                // Both branches only log; requestInit runs either way, so refusing permissions
                // does not block start-up.
                fun onPermissionResult(isGranted: Boolean) {
                    if (isGranted) {
                        Log.i("permissions", "btn_more_sametime：$isGranted")
                    } else {
                        Log.i("permissions", "btn_more_sametime：$isGranted")
                    }

                    requestInit()
                }

            })
    }

    /**
     * 初始化接口
     */
    private fun requestInit() {

        // Request JSON for transaction "10001" with no extra payload.
        val requestJson = ApiHelper.buildRequest("10001", null)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson)
        val initApi =
            apiService.init(body)
                .compose(RxTransformers.ioMainTransformer())

        // A successful reply is sent down one of three paths, chosen by result_code and
        // update_status.
        val subscribe = initApi.subscribe(object : Consumer<InitDataInfo> {
            override fun accept(info: InitDataInfo) {
                /**
                 * 版本更新
                 */
                if (info.result_code == "CL0001" && info.update_status == "1") {
                    // Forced update for "CL0001" with update_status "1"; no navigation follows, so
                    // start-up stops at this dialog.
                    util.UpdateDialog.with(this@InitActivity)
                        .setVersion(info.new_version)
                        .setTheme(4)
                        .setDownloadUrl(info.update_url)
                        .setUpdateInfo(info.update_info)
                        .setRequestCode(1004)
                        .setForced(true)
                        .show()
                } else if (info.result_code == "0000" && info.update_status == "0") {


                    // Normal start: waits 2 s, then checkLogin. Posting through handler lets
                    // onDestroy cancel it.
                    handler.postDelayed(Runnable { checkLogin() }, 2000)

                } else {
                    // Any other pair, e.g. "0000" with update_status "1", is handed to
                    // handleBaseData.
                    handleBaseData(info)
                }
            }

        }, object : Consumer<Throwable> {
            // On a network or parse failure the user only sees a toast and stays on this page;
            // nothing navigates.
            override fun accept(throwable: Throwable) {
                throwable.printStackTrace()
                val message = throwable.message
                System.out.print(message)
                ApiHelper.showToast(
                    this@InitActivity,
                    "应用错误，请联系客服"
                )
            }
        })

        // Kept so onDestroy can dispose the request if the page closes first.
        disposables.add(subscribe)

    }


    /**
     * 更新账户信息
     */
    private fun checkLogin() {
        // The phone saved by an earlier login; a stored value leads to an account refresh,
        // anything else to the delayed branch below.
        val userPhone = SpUtils.getString(this@InitActivity, "phoneNum")
        if (userPhone != "") {
            val customerInfo: HashMap<String, String> = HashMap()
            val userInfo: HashMap<String, String> = HashMap()
            userInfo["user_phone"] = userPhone
            // The phone is put in a map, encrypted by ApiHelper, and sent as "customer_info".
            customerInfo["customer_info"] =ApiHelper.encryptUserInfo(userInfo)
            val requestJson = ApiHelper.buildRequest("10006", customerInfo)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson)
            val initApi =
                apiService.updateRegister(body)
                    .compose(RxTransformers.ioMainTransformer())

            val subscribe = initApi.subscribe(object : Consumer<RegisterDataInfo> {
                override fun accept(registerDataInfo: RegisterDataInfo) {
                    // Success marks the user logged in and saves the reply as JSON under a key
                    // equal to the phone number. The full phone is then kept on registerData as
                    // no_desensitized_phone.
                    if (registerDataInfo.result_code == "0000") {
                        MembershipApplication.isLoggedIn = true
                        SpUtils.putString(
                            this@InitActivity,
                            userPhone,
                            MembershipApplication.gson.toJson(registerDataInfo)
                        )
                        SpUtils.putString(this@InitActivity, "phoneNum", userPhone)
                        MembershipApplication.registerData = registerDataInfo
                        MembershipApplication.registerData!!.no_desensitized_phone = userPhone
                        // "isFirst" defaults to true, so a fresh install sees the guide;
                        // GuideActivity sets it to false for later launches.
                        val isFirst = SpUtils.getBoolean(this@InitActivity, "isFirst", true);
                        if (isFirst) {
                            GuideActivity.start(this@InitActivity)
                            finish()
                        } else {

                            HomeActivity.start(this@InitActivity)
                            finish()
                        }
                    } else if (registerDataInfo.result_code == "CL0008") {
                        ApiHelper.showToast(
                            this@InitActivity,
                            registerDataInfo.result_msg
                        )
                        SpUtils.remove(this@InitActivity, userPhone)
                        SpUtils.remove(this@InitActivity, "phoneNum")
                        MembershipApplication.isLoggedIn = false
                        MembershipApplication.registerData = null
                        handler.postDelayed(Runnable {
                            LoginActivity.startForInit(this@InitActivity, true)
                            finish()
                        }, 1500)
                    } else {
                        // Any other code forgets the saved phone and account but still continues
                        // to Guide or Home.
                        SpUtils.remove(this@InitActivity, userPhone)
                        SpUtils.remove(this@InitActivity, "phoneNum")
                        ApiHelper.showToast(
                            this@InitActivity,
                            registerDataInfo.result_msg
                        )
                        val isFirst = SpUtils.getBoolean(this@InitActivity, "isFirst", true);
                        if (isFirst) {
                            GuideActivity.start(this@InitActivity)
                            finish()
                        } else {

                            HomeActivity.start(this@InitActivity)
                            finish()
                        }
                    }
                }

            }, object : Consumer<Throwable> {
                // On failure it goes straight to Home, skipping the isFirst check even on a first
                // run.
                override fun accept(throwable: Throwable) {
                    throwable.printStackTrace()
                    val message = throwable.message
                    System.out.print(message)

                    HomeActivity.start(this@InitActivity)

                    finish()
                }
            })

            disposables.add(subscribe)

        } else {

            // No saved phone: waits another 3 s, so after a normal init reply the welcome page
            // shows for about 2 + 3 = 5 s before Guide or Home.
            handler.postDelayed(object : Runnable {
                override fun run() {

                    val isFirst = SpUtils.getBoolean(this@InitActivity, "isFirst", true);

                    if (isFirst) {
                        GuideActivity.start(this@InitActivity)
                        finish()
                    } else {

                        HomeActivity.start(this@InitActivity)
                        finish()
                    }

                }
            }, 3000)
        }


    }

    /**
     * Disposes pending requests and, with a null token, removes every posted runnable before the
     * activity goes away.
     */
    override fun onDestroy() {
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
