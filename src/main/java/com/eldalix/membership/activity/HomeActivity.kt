package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.AlphaTabFragmentAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.boutique.BoutiqueFragment
import com.eldalix.membership.boutique.MeFragment
import com.eldalix.membership.boutique.MembershipFragment
import com.eldalix.membership.boutique.MembershipNoLoginFragment
import com.yinglan.alphatabs.AlphaTabsIndicator
import kotlinx.android.synthetic.main.activity_home.*
import me.jessyan.autosize.internal.CustomAdapt

/***
 * 首页
 */
class HomeActivity : CostcoBaseActivity(), CustomAdapt {


    private lateinit var notLoginFragment: MembershipNoLoginFragment //开通会员页面（未登录）
    private lateinit var membershipFragment: MembershipFragment //会员页面（登录  = 会员 ）
    private lateinit var boutiqueFragment: BoutiqueFragment //精品页面
    private lateinit var meFragment: MeFragment //我的页面
    private var hasPendingLogin = false

    private lateinit var homeViewPagerAdapter: AlphaTabFragmentAdapter
    private val fragments =  ArrayList<Fragment>()

    var swipeEnabled  = true
    var clickEnabled = true

    companion object {

        /**
         * 跳转HomeActivity
         * context
         */
        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        setSwipeBackEnable(false)
        return R.layout.activity_home
    }

    override fun initViews() {

        notLoginFragment = MembershipNoLoginFragment()
        membershipFragment = MembershipFragment()
        boutiqueFragment = BoutiqueFragment(  )
        meFragment = MeFragment()


        val registerData = MembershipApplication.registerData
        // Only a logged-in user whose user_lv is "03" gets the membership page in the first tab;
        // everyone else gets the not-logged-in page, marked as pending.
        if(MembershipApplication.isLoggedIn && registerData != null && registerData.user_lv == "03"){//登录,会员


            fragments.add(membershipFragment)

        }else{

            fragments.add(notLoginFragment)
            hasPendingLogin = true
        }

        // The tab order is always first tab, boutique, me, so tab index 1 is the boutique page.
        fragments.add(boutiqueFragment)
        fragments.add(meFragment)

        homeViewPagerAdapter = AlphaTabFragmentAdapter(supportFragmentManager, AlphaIndicator, fragments )
    }

    override fun initData() {


        HomeViewPager.adapter = homeViewPagerAdapter
        HomeViewPager.addOnPageChangeListener(homeViewPagerAdapter)
        AlphaIndicator.setViewPager(HomeViewPager)

        AlphaIndicator.setOnTabChangedListner(TabChangeListener)
        // Opens on tab 1, the boutique page, rather than the first tab.
        findViewById<AlphaTabsIndicator>(R.id.AlphaIndicator).setTabCurrenItem(1)
    }




    /***
     * 预设:
     *
     * 1. 是否登录  isLoggedIn = true  : 已登录    false : 未登录
     * 2. 是否领取会员  registerData.user_lv == "03"    会员
     */
    override fun onRestart() {
        super.onRestart()

        // Returning from other screens can change the login or member state, so the first tab is
        // checked again.
        refreshFragments()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        refreshFragments()

    }


    /**
     * Tried in order: a member logging in while the visitor page waits, or after a logout, gets a
     * new membership page and nothing else runs; a user_lv "02" user with isVip set goes to the
     * boutique tab; a logout that no member login followed gets a new visitor page.
     */
    private fun refreshFragments() {
            /**
             * 登录,从开通会员页面进入
             */
            if (MembershipApplication.isLoggedIn && (hasPendingLogin || MembershipApplication.isVerified) && MembershipApplication.registerData != null && MembershipApplication.registerData!!.user_lv == "03") {

                // The first tab is swapped to a new membership page only while hasPendingLogin or
                // the logout's isVerified is set, so it is replaced once per login.
                membershipFragment = MembershipFragment()
                homeViewPagerAdapter.setPendingFragment(membershipFragment)
                hasPendingLogin = false
                MembershipApplication.isVerified = false
                swipeEnabled = true
                clickEnabled = true
                AlphaIndicator.setTabCurrenItem(1)

                return
            }


        // 是否为会员，来自会员页面

        if (MembershipApplication.isLoggedIn && MembershipApplication.registerData != null && MembershipApplication.registerData!!.user_lv == "02" && MembershipApplication.isVip ) {//登录,未开通
            AlphaIndicator.setTabCurrenItem(1)
            // isVip works as a one-time flag and is cleared here, so the next refresh skips this
            // branch.
            MembershipApplication.isVip = false
        }
            /**
             * 手机号验证成功，分为已经有权益号，未购买
             *  或者
             *  无权益号失败
             */
            if (MembershipApplication.isVerified) {
                // New fragment instances are made so the pending page starts fresh; isVerified is
                // reset to act once per verification.
                notLoginFragment = MembershipNoLoginFragment()
                membershipFragment = MembershipFragment()
                homeViewPagerAdapter.setPendingFragment(notLoginFragment)
                MembershipApplication.isVerified = false
                hasPendingLogin = true

                AlphaIndicator.setTabCurrenItem(1)
            }

    }



    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true;
    }


}
