/*
 * Starts the app process: it sets up push, the WeChat API, a shared context holder, screen-size
 * adaptation and Fresco, and restores a saved login. The companion object is process-wide state
 * that screens read directly. The login restore first reads the phone number stored under
 * "phoneNum", then reads the registration JSON stored under a key equal to that phone number.
 */
package com.eldalix.membership

import android.app.Application
import android.text.TextUtils
import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity
import cn.jpush.android.api.JPushInterface
import com.eldalix.membership.model.RegisterDataInfo
import com.eldalix.membership.util.ApiHelper
import com.example.mylibrary.base.AppContextHolder
import com.example.mylibrary.util.SpUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.external.ExternalAdaptInfo

class MembershipApplication : Application() {
    /**
     * These fields live for the whole process. registerData stays null unless onCreate found a
     * saved record, so screens that dereference it with !! need that restore to have happened.
     */
    companion object {
        lateinit var wxApi: IWXAPI
        var isLoggedIn = false
        var isVerified = false
        var isVip = false
        private var registrationId = ""
        var channel = ""
            private set
        var registerData: RegisterDataInfo? = null
        val gson = Gson()
        var token = "555"
    }

    override
    fun onCreate() {
        super.onCreate()
        initJPush()
        initWxApi()
        AppContextHolder.init(this)
        AutoSizeConfig.getInstance().setCustomFragment(true).setLog(true)
        initAutoSize()
        channel = ApiHelper.getDeviceUuid(this)
        // Both lookups must be non-empty. With "phoneNum" holding P, the JSON is read from key P,
        // and a missing record leaves the user logged out.
        if (!TextUtils.isEmpty(SpUtils.getString(this, "phoneNum")) && !TextUtils.isEmpty(SpUtils.getString(this, SpUtils.getString(this, "phoneNum")))) {
            isLoggedIn = true
            registerData = gson.fromJson(SpUtils.getString(this, SpUtils.getString(this, "phoneNum")), RegisterDataInfo::class.java)
            // The phone number from preferences overwrites whatever phone number the stored JSON
            // held.
            registerData!!.no_desensitized_phone = SpUtils.getString(this, "phoneNum")
        }
        Fresco.initialize(this)
    }

    private fun initJPush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        registrationId = JPushInterface.getRegistrationID(this)
    }

    private fun initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WxAppID, true)
        wxApi.registerApp(BuildConfig.WxAppID)
    }

    private fun initAutoSize() {
        val autoSizeConfig = AutoSizeConfig.getInstance()
        autoSizeConfig.externalAdaptManager
                .addExternalAdaptInfoOfActivity(DefaultErrorActivity::class.java, ExternalAdaptInfo(true, 400f))
    }
}
