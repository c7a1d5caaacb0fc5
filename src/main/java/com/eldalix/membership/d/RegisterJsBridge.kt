package com.eldalix.membership.d

import android.content.Context
import android.webkit.JavascriptInterface
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.activity.NewActionActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity

class RegisterJsBridge(private val context: Context) {

    @JavascriptInterface
    fun startRegister() {
        if (!MembershipApplication.isLoggedIn()) {
            RegisterMemberNoticeActivity.launch(context)
        } else {
            val info = MembershipApplication.getRegisterData()!!
            if (info.user_lv != "03") {
                RegisterPaymentActivity.launch(context)
            } else {
                NewActionActivity.launch(context, MembershipApplication.getToken())
            }
        }
    }
}
