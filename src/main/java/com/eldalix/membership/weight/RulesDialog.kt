/*
 * Shows a centered, screen-wide dialog that holds a BridgeWebView for a rules page and is closed
 * by its own button. Calls must go build(), then loadUrl(), then show(), because build() assigns
 * the lateinit web view and Dialog that the other two use. dismiss() is private, so in this code
 * the btKnow button is the only way to close the dialog.
 */
package com.eldalix.membership.weight

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import com.eldalix.membership.R
import com.example.mylibrary.utils.NetworkStatus
import com.example.mylibrary.base.AppContextHolder
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.smtt.sdk.WebSettings

class RulesDialog {

    private lateinit var dialog: Dialog
    private lateinit var display: Display

    private lateinit var webView: BridgeWebView

    private val context: Context

    constructor(context: Context){
        this.context = context
    }

    /**
     * 建RulesDialog实例
     *
     * @return RulesDialog
     */
    fun build(): RulesDialog {
        // 載入layout及设置样式
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_action_rules, null)
        webView = view.findViewById<BridgeWebView>(R.id.bwRules)
        //设置WebView
        val settings = webView.settings
        // Online, pages load normally. Offline, cached copies are used even when stale, and the
        // network is tried only when no cache exists. The !! throws if the holder has no context
        // yet.
        if(NetworkStatus.isNetworkAvailable(AppContextHolder.getContext()!!)){
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        }else{
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        // Lays the page out at its viewport width and zooms out so the page fits the dialog's
        // width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        // 設置Dialog最小寬度为螢幕寬度。
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = wm.defaultDisplay
        view.minimumWidth = display.width

        val btKnow = view.findViewById<Button>(R.id.btKnow)
        btKnow.setOnClickListener { dismiss() }

        dialog = Dialog(context, R.style.ActionDialogStyle)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.attributes = lp

        return this
    }

    fun loadUrl(url :String): RulesDialog{
        webView.loadUrl(url)
        return this
    }

    fun show() {
        dialog.show()
    }

    private fun dismiss() {
        dialog.dismiss()
    }

}
