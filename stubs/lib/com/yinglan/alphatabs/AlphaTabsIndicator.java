// Replacement for AlphaTabsIndicator (com.yinglan.alphatabs, not served): a tab bar whose
// children (AlphaTabView) are the tabs of a ViewPager's pages, child i for page i.
package com.yinglan.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class AlphaTabsIndicator extends LinearLayout {

    private ViewPager viewPager;
    private OnTabChangedListner onTabChangedListner;
    private int currentItem;

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A click on tab i shows page i; a page shown selects its tab. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> setTabCurrenItem(index));
        }
        // Tabs change here only when a page is selected; the library also fades the two tabs while
        // the pages scroll between them.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void setOnTabChangedListner(OnTabChangedListner onTabChangedListner) {
        this.onTabChangedListner = onTabChangedListner;
    }

    /** Selects tab index and shows its page. */
    public void setTabCurrenItem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        selectTab(index);
    }

    public AlphaTabView getTabView(int index) {
        return (AlphaTabView) getChildAt(index);
    }

    public AlphaTabView getCurrentItemView() {
        return getTabView(currentItem);
    }

    /** Removes the badge of every tab. */
    public void removeAllBadge() {
        for (int i = 0; i < getChildCount(); i++) {
            getTabView(i).removeShow();
        }
    }

    private void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        if (onTabChangedListner != null) {
            onTabChangedListner.onTabSelected(index);
        }
    }
}
