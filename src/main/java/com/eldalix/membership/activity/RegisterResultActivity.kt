/*
 * Shows the outcome after registration payment. When the user taps next, it syncs the registration
 * with the server, using the phone number saved in SpUtils under "phoneNum". A "0000" reply marks
 * the user as logged in and a VIP in MembershipApplication, caches the reply and closes the
 * screen. Any other code goes to handleBaseData, and the screen stays open.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent

import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.SpUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_register_result.*

import me.jessyan.autosize.internal.CustomAdapt

import okhttp3.MediaType
import okhttp3.RequestBody

class RegisterResultActivity : CostcoBaseActivity(), CustomAdapt {

    /**
     * Opens this screen from any Context without extras.
     */
    companion object Launcher {
        fun startActivity(context: Context) {
            Intent(context, RegisterResultActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }

    override fun isBaseOnWidth() = true

    override fun getSizeInDp() = 360f
    override fun getLayoutId(): Int {
        return R.layout.activity_register_result
    }

    /**
     * Adds the base title bar into llTitle and sets the payment-result title on it.
     */
    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.register_payment_result))
        llTitle.addView(viewTitleBar.titleBarView)
    }

    override fun initViews() {

    }

    override fun initData() {
        btNext.setOnClickListener {
            syncRegisterInfo()
        }
    }

    private fun syncRegisterInfo() {
        // Only the phone number is sent here, and it is read from preferences rather than from
        // registerData.
        val userPhone = SpUtils.getString(this, "phoneNum")
        val innerMap = HashMap<String, String>()
        val userInfoMap = HashMap<String, String>()
        userInfoMap["user_phone"] = userPhone

        innerMap["customer_info"] = ApiHelper.encryptUserInfo(userInfoMap)
        val jsonStr = ApiHelper.buildRequest("10006", innerMap)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)

        disposables.add(apiService.updateRegister(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer { info ->
                if (info.result_code == "0000") {
                    //需要缓存的字段：登录状态、会员信息、手机号
                    MembershipApplication.isLoggedIn = true
                    // The whole reply is cached as JSON under a key equal to the phone number
                    // itself, and the number is saved again under "phoneNum".
                    SpUtils.putString(this, userPhone, MembershipApplication.gson.toJson(info))
                    SpUtils.putString(this, "phoneNum", userPhone)
                    // The reply replaces registerData, then its no_desensitized_phone is set to
                    // the stored number, so later readers of registerData get that number.
                    MembershipApplication.registerData = info
                    MembershipApplication.registerData!!.no_desensitized_phone = userPhone
                    MembershipApplication.isVip = true
                    finish()
                } else {
                    handleBaseData(info)
                }
            }, Consumer { t ->
                t.printStackTrace()
                // On failure the screen closes before the toast shows, and no login state is
                // saved.
                finish()
                ApiHelper.showToast(this, "客户端错误!")
            })
        )
    }


}
