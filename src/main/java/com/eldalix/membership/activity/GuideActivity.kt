/*
 * Onboarding screen that pages through four guide images in a ConvenientBanner. Each page holder
 * gets this activity as its GuideListener, so the start action on a page lands in onStartClick,
 * which opens HomeActivity and closes the guide. As soon as data loads it stores "isFirst" as
 * false, which InitActivity reads to pick Guide or Home on later launches. AutoSize scales this
 * screen against a 360dp-wide design.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.GuideViewHolder
import com.example.mylibrary.util.SpUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 引导页
 */
class GuideActivity : CostcoBaseActivity(), GuideViewHolder.GuideListener , CustomAdapt {


    /**
     * One drawable per banner page; list order is page order.
     */
    private val guideImages =
        arrayListOf(
            R.mipmap.icon_guide_01
            , R.mipmap.icon_guide_02
            , R.mipmap.icon_guide_03
            , R.mipmap.icon_guide_04
        )

    /**
     * Bound in initData to the initGuide view of activity_guide.
     */
    private lateinit var guide: ConvenientBanner<Int>

    companion object {

        /**
         * 跳转GuideActivity
         * context
         */
        fun start(context: Context) {
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }

    }


    override fun getLayoutId(): Int {
        // Turns off the swipe-back gesture so the guide can't be swiped away.
        setSwipeBackEnable(false)
        return R.layout.activity_guide
    }

    /**
     * Pads the initGuide view under the status bar and asks for dark status-bar icons, with a 0.2
     * alpha used where dark icons aren't available.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .titleBar(initGuide)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initViews() {
    }

    override fun initData() {
        // Written when the guide is shown, not when the user finishes it, so leaving halfway still
        // counts as seen; InitActivity reads this key with a default of true.
        SpUtils.putBoolean(this, "isFirst", false)//更新本地存储  true -》false
        guide = findViewById(R.id.initGuide)
        // The holder is given this activity both as its context and as the listener for the start
        // action.
        guide.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): GuideViewHolder {
                return GuideViewHolder(
                    this@GuideActivity,
                    itemView,
                    this@GuideActivity
                )
            }

            override fun getLayoutId(): Int {
                return R.layout.view_guide
            }
        }, guideImages)
    }


    /**
     * Reached from a page's start action; finish() keeps the guide out of the back stack.
     */
    override fun onStartClick() {
        HomeActivity.start(this)
        finish()
    }

    /**
     * Together with getSizeInDp, tells AutoSize to scale by screen width against 360dp.
     */
    override fun isBaseOnWidth(): Boolean {
        return true;
    }

    override fun getSizeInDp(): Float {
        return 360f;
    }

}
