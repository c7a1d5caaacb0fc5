/*
 * Fills in BaseActivity's title bar and status bar hooks and adds shared handling of server
 * replies. The title bar gets a back arrow that finishes the screen, and ImmersionBar fits the
 * system windows with dark status text. handleBaseData shows the reply message for every reply
 * and, for two result codes, either closes the screen or also wipes the stored phone number
 * entries, resets the application's login fields and opens LoginActivity.
 */
package com.eldalix.membership.base

import android.view.View
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar

abstract class CostcoBaseActivity : BaseActivity() {
    override fun initTitleBar(viewTitleBar: TitleBar) {
        viewTitleBar.setLeftImage(R.mipmap.icon_to_left)
        viewTitleBar.setLeftClickListener(View.OnClickListener {
            finish()
        })
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .init()
    }

    fun handleBaseData(baseDataInfo: BaseDataInfo) {
        // Every reply shows its message, whatever its code; codes other than the two below do
        // nothing more.
        ApiHelper.showToast(this, baseDataInfo.result_msg)

        when (baseDataInfo.result_code) {
            "CL0005" -> finish()
            "CL0008" -> {
                finish()
                // The saved phone number is read first and used as a key to remove, then the
                // phoneNum entry itself is removed; in the other order the lookup would find
                // nothing.
                SpUtils.remove(this, SpUtils.getString(this, "phoneNum"))
                SpUtils.remove(this, "phoneNum")
                MembershipApplication.isLoggedIn = false
                MembershipApplication.registerData = null
                LoginActivity.Launcher.start(this)
            }
        }
    }

    fun showSystemError() {
        ApiHelper.showToast(this, "系统错误#9999")
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same lookup as BaseActivity's but on viewCache, so the parent's cachedViews map stays empty
     * for this class and its subclasses.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
