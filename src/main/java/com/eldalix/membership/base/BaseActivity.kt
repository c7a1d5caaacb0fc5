/*
 * Base for swipe-back activities: onCreate sets the layout from getLayoutId, locks portrait on
 * most versions, turns on left-edge swipe-back, then calls the subclass hooks initTitleBar,
 * initViews, initData and setStatusBar in that order, so views exist before data loading and
 * status bar setup. Each instance also owns a DisposableManager, an ApiService built by
 * RetrofitClient for the member API, and a lazily created id-to-view cache used by findCachedView.
 */
package com.eldalix.membership.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import com.eldalix.membership.api.ApiService
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.DisposableManager
import com.example.mylibrary.network.RetrofitClient
import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

abstract class BaseActivity : SwipeBackActivity() {
    val disposables = DisposableManager()
    val apiService = RetrofitClient.create<ApiService>(
            ApiService::class.java,
            "https://pro.shop.example/front/api/member/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        // Portrait is requested on every version except API 26 and 27, where the orientation is
        // left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        // A new TitleBar built on this activity is handed to the subclass after setContentView, so
        // it can reach views from the layout.
        initTitleBar(TitleBar(this))
        initViews()
        initData()
        setStatusBar()
    }

    abstract fun getLayoutId(): Int
    abstract fun initTitleBar(viewTitleBar: TitleBar)
    abstract fun initViews()
    abstract fun initData()
    abstract fun setStatusBar()

    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Checks the map first and falls back to findViewById, storing the result; a null result is
     * stored too but reads as a miss, so a missing id is looked up again on every call.
     */
    open fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![id]
        if (view == null) {
            view = findViewById(id)
            cachedViews!![id] = view
        }

        return view
    }
}
