/*
 * Replaces TagFlowLayout of hongyangAndroid's FlowLayout library (not served by any registry).
 * A FlowLayout filled from a TagAdapter, which reports taps on a tag with its position.
 * (Tag selection states of the original are not here: nothing uses them.)
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Replaces the tags with one view per item of the adapter. */
    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTagView(adapter, i);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private <T> void addTagView(TagAdapter<T> adapter, final int position) {
        final View tagView = adapter.getView(this, position, adapter.getItem(position));
        // The library passes its TagView wrapper to onTagClick; here the listener gets the
        // adapter's own view.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            }
        });
        addView(tagView);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
