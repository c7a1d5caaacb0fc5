// Replacement for ConvenientBanner's page adapter (com.bigkoo.convenientbanner, not served):
// inflates the creator's layout for each page, lets its holder find the views and bind the item.
package com.bigkoo.convenientbanner.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

/**
 * Pages map one to one onto the list, with none of the extra looping pages of the library's
 * adapter; each page is inflated anew, and POSITION_NONE makes the pager rebuild all pages on
 * every change.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    private final CBViewHolderCreator creator;
    private final List<T> datas;
    private ConvenientBanner.OnItemClickListener onItemClickListener;

    public CBPageAdapter(CBViewHolderCreator creator, List<T> datas) {
        this.creator = creator;
        this.datas = datas;
    }

    public void setOnItemClickListener(ConvenientBanner.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(creator.getLayoutId(), container, false);
        Holder<T> holder = creator.createHolder(itemView);
        holder.initView(holder.itemView);
        holder.updateUI(datas.get(position));
        itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The list may have changed under the pager: every page is made again.
        return POSITION_NONE;
    }
}
