// Replacement for ConvenientBanner (com.bigkoo.convenientbanner, not served): a ViewPager banner
// with page holders, an image indicator and timed turning to the next page.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

/**
 * A RelativeLayout holding a ViewPager with a row of indicator images at its bottom; setPages
 * builds the adapter and the indicator, and a main-looper Handler keeps reposting a runnable that
 * advances the page. Unlike the library's banner, pages do not loop endlessly: after the last page
 * the pager scrolls back to the first.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBPageAdapter<T> pageAdapter;
    private OnItemClickListener onItemClickListener;
    private int[] indicatorIcons;
    private long turningInterval;

    private final Runnable turnToNextPage = new Runnable() {
        @Override
        public void run() {
            int count = pageAdapter == null ? 0 : pageAdapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicatorAt(position);
            }
        });
    }

    /** Shows one page per item of datas, each made by the creator's holder. */
    public void setPages(CBViewHolderCreator creator, List<T> datas) {
        // setPages returns nothing here, while the library's version returns the banner so that
        // calls can be chained.
        pageAdapter = new CBPageAdapter<>(creator, datas);
        pageAdapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(pageAdapter);
        buildIndicator();
    }

    /** Shows the pages again after the list given to setPages has changed. */
    public void notifyDataSetChanged() {
        pageAdapter.notifyDataSetChanged();
        buildIndicator();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (pageAdapter != null) {
            pageAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    /** icons[0] marks the other pages, icons[1] the current one. */
    public void setPageIndicator(int[] icons) {
        indicatorIcons = icons;
        buildIndicator();
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        if (align == PageIndicatorAlign.CENTER_HORIZONTAL) {
            params.addRule(CENTER_HORIZONTAL);
        }
        indicatorLayout.setLayoutParams(params);
    }

    /** Turns to the next page every interval milliseconds, back to the first after the last. */
    public void startTurning(long interval) {
        stopTurning();
        turningInterval = interval;
        handler.postDelayed(turnToNextPage, interval);
    }

    public void stopTurning() {
        handler.removeCallbacks(turnToNextPage);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        if (indicatorIcons == null || pageAdapter == null) {
            return;
        }
        for (int i = 0; i < pageAdapter.getCount(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(5, 0, 5, 10);
            indicatorLayout.addView(point);
        }
        showIndicatorAt(viewPager.getCurrentItem());
    }

    private void showIndicatorAt(int position) {
        if (indicatorIcons == null) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == position ? indicatorIcons[1] : indicatorIcons[0]);
        }
    }
}
