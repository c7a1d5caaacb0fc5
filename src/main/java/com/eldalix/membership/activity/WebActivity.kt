/*
 * Shows a web page in a com.tencent.smtt WebView, and the screen's title bar follows the page's
 * title. start() puts the address into the "url" extra. initViews reads it back and hooks the
 * title callback, then initData configures the view, registers two JavaScript bridges and loads
 * the address. Those two methods share the url field, so initViews must run before initData or the
 * empty default is loaded. viewTitleBar must be set by initTitleBar before any page title arrives,
 * and back presses walk the page history before closing the screen.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.jsbridge.GoodsJsBridge
import com.eldalix.membership.jsbridge.RegisterJsBridge
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.base.AppContextHolder
import com.example.mylibrary.utils.NetworkStatus
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : CostcoBaseActivity() {

    companion object {
        /**
         * 启动活动方法
         * @param context
         * @param url 要加载的地址
         */
        fun start(context: Context, url: String) {
            // The key "url" must match the one initViews reads. An Intent that opens this screen
            // without that extra makes initViews throw on its !!.
            context.startActivity(
                Intent(
                    context, WebActivity::class.java
                ).apply {
                    putExtra("url", url)
                }
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    // Stays empty until initViews copies the extra in; initData loads whatever it holds at that
    // moment.
    private var url: String = ""
    // This is a lateinit field, so a title callback that arrives before initTitleBar has run
    // throws UninitializedPropertyAccessException.
    private lateinit var viewTitleBar: TitleBar

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        this.viewTitleBar = viewTitleBar
        // Puts the base class's title bar view into the llTitle container of activity_web.
        llTitle.addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        val webSettings = BridgeWebView.getSettings()
        // 有网络时使用默认缓存策略，无网络时优先使用缓存
        if (NetworkStatus.isNetworkAvailable(AppContextHolder.getContext()!!)) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webSettings.javaScriptEnabled = true //让webView支持JS
        // 让webView支持DOM storage API
        webSettings.domStorageEnabled = true
        // 允许JS自动打开窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 浏览器宽度适配屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        //监听框架与js交互
        BridgeWebView.addJavascriptInterface(GoodsJsBridge(this),"NewGoods")
        BridgeWebView.addJavascriptInterface(RegisterJsBridge(this),"Register")
        // 使用软件渲染
        BridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Settings and bridges are applied before loadUrl so that the first page already sees
        // them.
        BridgeWebView.loadUrl(url)
    }

    override fun initViews() {
        url = intent.getStringExtra("url")!!
        BridgeWebView.webChromeClient = object : WebChromeClient(){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The !! throws if the engine reports a null title.
                viewTitleBar.setTitleText(title!!)
            }
        }



    }

    override fun onBackPressed() {
        if (BridgeWebView.canGoBack()) {
            BridgeWebView.goBack(); // goBack()表示返回webView的上一页面
        } else {
            finish();
        }
    }

    override fun onDestroy() {
        // Releases the WebView first, then lets the base class run its own teardown.
        BridgeWebView.destroy()
        super.onDestroy()
    }


}
