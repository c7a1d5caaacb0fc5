/*
 * Routes a page's register request to a screen chosen by login state and by the stored
 * registration record's user level.
 */
package com.eldalix.membership.jsbridge

import android.content.Context
import android.webkit.JavascriptInterface
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.activity.NewActionActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity

class RegisterJsBridge(private val context: Context) {

    @JavascriptInterface
    fun startRegister() {
        // A logged-in user must have registerData set, or the !! on the next line throws.
        if (!MembershipApplication.isLoggedIn) {
            RegisterMemberNoticeActivity.start(context)
        } else {
            val info = MembershipApplication.registerData!!
            // Every level other than "03" goes to payment, while level "03" opens
            // NewActionActivity with the session token.
            if (info.user_lv != "03") {
                RegisterPaymentActivity.startActivity(context)
            } else {
                NewActionActivity.start(context, MembershipApplication.token)
            }
        }
    }
}
