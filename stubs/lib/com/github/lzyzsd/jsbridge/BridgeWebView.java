// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge), which no registry serves.
// The app uses it only as an X5 WebView: its screens set the X5 settings, an X5 WebChromeClient
// and @JavascriptInterface objects themselves, so this class adds nothing to the served
// com.tencent.smtt.sdk.WebView but the constructors that code and layouts use.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * Unlike JsBridge's class, these constructors set no bridge WebViewClient and do not turn
 * JavaScript on.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
