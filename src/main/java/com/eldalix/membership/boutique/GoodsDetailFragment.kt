/*
 * Shows the host GoodsActivity's goodsUrl in a BridgeWebView, so the fragment must sit in a
 * GoodsActivity. initViews finds the web view, enables JavaScript, DOM storage and script-opened
 * windows, prefers cached content over the network, and loads the URL. Density is adapted to a 360
 * dp wide design both through AutoSize when the layout id is read and through the CustomAdapt
 * overrides. onDestroy clears and destroys the web view before the base teardown.
 */
package com.eldalix.membership.boutique

import android.view.View
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.base.CostcoBaseFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.smtt.sdk.WebSettings
import me.jessyan.autosize.AutoSize

class GoodsDetailFragment : CostcoBaseFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var bwGoodsDetail: BridgeWebView

    override fun getLayoutId(): Int {
        // getLayoutId is read just before inflation in onCreateView, so the layout is inflated
        // with the 360 dp width density.
        AutoSize.autoConvertDensity(activity, 360f, true)
        return R.layout.fragment_goods_detail
    }

    override fun initViews(view: View) {
        bwGoodsDetail = view.findViewById(R.id.bwGoodsDetail)

        bwGoodsDetail.settings.apply {
            // Uses any cached copy, even an expired one, and goes to the network only when no copy
            // exists.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        bwGoodsDetail.loadUrl((activity as GoodsActivity).goodsUrl)
    }

    override fun refresh() {
        super.refresh()
    }

    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * A third map, apart from those in the two base classes; onDestroyView here and in the bases
     * empties it.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val parentView = getView() ?: return null
            view = parentView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        // bwGoodsDetail is set in initViews; if no view was ever created, reading it throws. The
        // argument true also clears disk cache files. The web view is then released.
        bwGoodsDetail.clearCache(true)
        bwGoodsDetail.destroy()
        super.onDestroy()
    }
}
