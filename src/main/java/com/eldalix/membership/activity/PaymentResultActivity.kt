/*
 * Shows the result screen after a successful payment for one order. The order ID arrives as the
 * "order" extra. The base activity's hooks supply the layout, the status bar treatment and a red
 * title bar, then wire two actions: one opens that order's details, and the other behaves like
 * back. Back is overridden so that leaving this screen ends at the home activity.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.eldalix.membership.R
import com.eldalix.membership.Resources
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.weight.TitleBar
import com.gyf.immersionbar.ImmersionBar

class PaymentResultActivity : CostcoBaseActivity() {
    companion object {
        /**
         * This is the entry point, and it stores the ID under the "order" key that initData reads
         * back.
         */
        fun start(context: Context, orderID: String) {
            val intent = Intent(context, PaymentResultActivity::class.java)
            intent.putExtra("order", orderID)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_payment_result

    override fun initViews() {
    }

    override fun setStatusBar() {
        // ImmersionBar adjusts the title background view so the title sits below the status bar
        // instead of under it.
        ImmersionBar.with(this)
            .titleBar(findViewById<LinearLayout>(Resources.Id.rlTitleBackground))
            .init()
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setLeftImage(R.mipmap.icon_to_left_white)
        viewTitleBar.setLeftClickListener(View.OnClickListener { onBackPressed() })
        viewTitleBar.setBackgroundColor(resources.getColor(R.color.color_F00156))
        viewTitleBar.setTitleText(getString(R.string.pay_success))
        viewTitleBar.setTitleColor(resources.getColor(R.color.color_ffffff))
        findViewById<LinearLayout>(Resources.Id.llTitle).addView(viewTitleBar.titleBarView)
    }

    override fun initData() {
        findViewById<LinearLayout>(Resources.Id.llCheckOrder).setOnClickListener {
            // The !! throws if the activity was started without the extra, so any launch other
            // than start must still supply "order".
            val orderNo = intent.getStringExtra("order")!!
            OrderDetailsActivity.start(this, orderNo)
        }

        findViewById<Button>(Resources.Id.btnGoHome).setOnClickListener { onBackPressed() }

    }


    override fun onBackPressed() {
        // super finishes this screen first. FLAG_ACTIVITY_CLEAR_TOP then brings an existing home
        // activity forward and removes every activity above it.
        super.onBackPressed()
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}
