/*
 * Exposes a JavaScript-callable method that opens a goods screen, choosing the activity from the
 * type string the page sends.
 */
package com.eldalix.membership.jsbridge

import android.content.Context
import android.webkit.JavascriptInterface
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.activity.NewActionActivity

class GoodsJsBridge(private val context: Context) {

    @JavascriptInterface
    fun showGoodsDetails(goodsId: String, activeType: String, activeId: String) {
        // Types outside "0" to "3" open nothing, and only type "3" passes activeId on.
        when (activeType) {
            "0" -> GoodsActivity.start(context, goodsId)
            "1" -> NewActionActivity.start(context, goodsId)
            "2" -> GoodsActivity.start(context, goodsId)
            "3" -> GoodsActivity.startWithActiveId(context, goodsId, activeId)
        }
    }
}
