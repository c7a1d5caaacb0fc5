/*
 * Feeds a fixed fragment list to a ViewPager and, when registered as the pager's page-change
 * listener, updates badges on an AlphaTabsIndicator while pages scroll. setPendingFragment marks a
 * replacement and calls notifyDataSetChanged. Since getItemPosition always returns POSITION_NONE,
 * the pager rebuilds its pages. instantiateItem then swaps the page-0 fragment for the pending one
 * once and clears the flag.
 */
package com.eldalix.membership.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yinglan.alphatabs.AlphaTabsIndicator

class AlphaTabFragmentAdapter(fragmentManager: FragmentManager,
                              private val alphaTabsIndicator: AlphaTabsIndicator, private val fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fragmentManager), ViewPager.OnPageChangeListener {

    /**
     * Set only by setPendingFragment and cleared by the next rebuild of page 0, so a replacement
     * is applied once.
     */
    private var hasPendingFragment = false

    private var pendingFragment: Fragment? = null

    private val fm: FragmentManager = fragmentManager

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * If this is called twice before the pager rebuilds, only the last fragment is used.
     */
    fun setPendingFragment(fragment: Fragment) {
        hasPendingFragment = true
        pendingFragment = fragment
        notifyDataSetChanged()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            // Once the first page has settled, not on each step of a scroll: the first tab's current
            // badge number minus one, down to zero.
            0 -> if (positionOffsetPixels == 0) {
                val view = alphaTabsIndicator.getTabView(0)
                view.showNumber(maxOf(alphaTabsIndicator.getTabView(0).badgeNumber - 1, 0))
            }
            // Page 2 clears the current tab's badge and page 3 clears every badge. These run on
            // each scroll callback, not just once per page.
            2 -> alphaTabsIndicator.currentItemView.removeShow()
            3 -> alphaTabsIndicator.removeAllBadge()
            else -> {
            }
        }
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {

    }

    // 有待替换的Fragment时，用它替换第一页
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment = super.instantiateItem(container, position) as Fragment

        // Keeping the old tag lets FragmentPagerAdapter find the replacement under the same tag on
        // later instantiations.
        val tag: String? = fragment.tag
        if (hasPendingFragment && position == 0) {
            val ft: FragmentTransaction = fm.beginTransaction()
            ft.remove(fragment)
            fragment = pendingFragment!!
            ft.add(container.id, fragment, tag)
            ft.attach(fragment)
            ft.commitAllowingStateLoss()
            hasPendingFragment = false
        }
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
