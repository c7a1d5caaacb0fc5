/*
 * Shows the membership agreement in a BridgeWebView and allows the next step only after a checkbox
 * is ticked. initData picks a cache mode from current network availability, so the page can come
 * from cache when offline. It then enables scripting, switches the view to software rendering and
 * loads the agreement page. The next button opens the phone-check step and finishes this screen
 * only when the read box is checked; otherwise it shows a toast.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import com.eldalix.membership.R
import com.eldalix.membership.Resources
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.base.AppContextHolder
import com.example.mylibrary.utils.NetworkStatus
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.smtt.sdk.WebSettings
import me.jessyan.autosize.internal.CustomAdapt

class RegisterMemberNoticeActivity : CostcoBaseActivity(), CustomAdapt {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterMemberNoticeActivity::class.java))
        }
    }

    override fun initViews() {

    }

    override fun getLayoutId(): Int = R.layout.activity_register_member_notice

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.member_notice))
        findViewById<LinearLayout>(Resources.Id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        val settings = findViewById<BridgeWebView>(Resources.Id.webMemberNotice).settings
        // The !! requires the shared application context to be set before this screen opens.
        val context = AppContextHolder.getContext()!!
        if (NetworkStatus.isNetworkAvailable(context)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT//根据cache-control决定是否从网络上取数据。
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK//只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        }
        // The agreement page loads in a BridgeWebView with JavaScript and DOM storage enabled, and
        // scripts may open windows. Plain-HTTP resources are never loaded into the HTTPS page.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
        // The mixed-content setting is only applied from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        // The software layer applies to this WebView only, not to the rest of the window.
        findViewById<BridgeWebView>(Resources.Id.webMemberNotice).setLayerType(
            View.LAYER_TYPE_SOFTWARE,
            null
        )
        findViewById<BridgeWebView>(Resources.Id.webMemberNotice).loadUrl("https://pro.shop.example/nacos-order-front/user_agreement/")
        findViewById<Button>(Resources.Id.btNext).setOnClickListener {
            val cbRead = findViewById<CheckBox>(Resources.Id.cbRead)
            if (cbRead.isChecked) {
                RegisterCheckPhoneActivity.start(this)
                // Finishing removes the notice from the back stack, so back from the phone-check
                // step does not return here.
                finish()
            } else {
                ApiHelper.showToast(this, getString(R.string.member_please_read_notice_agree))
            }

        }
    }

    /**
     * Uses the same 360dp width basis as the phone-check screen, so both steps scale alike.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }
}
