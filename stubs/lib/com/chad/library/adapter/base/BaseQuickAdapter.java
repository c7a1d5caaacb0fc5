/*
 * Replaces BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (not served by any registry;
 * 3.x/4.x are, but their API differs). A RecyclerView adapter over a list: it inflates one
 * layout per row, hands each row to convert(), reports item clicks and asks for more data when
 * the last row is bound. Only what the app calls is here (no header, footer, empty view,
 * animation or load-more footer view). Holders are plain BaseViewHolder instances.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener mOnItemClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mLoadMoreRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /** Fills one row with its item. */
    protected abstract void convert(K helper, T item);

    /** The layout that rows of this view type inflate. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** Hands a bound row to convert(); section adapters route header rows elsewhere. */
    protected void dispatchConvert(K holder, T item) {
        convert(holder, item);
    }

    // parent is marked @Nullable only so that Kotlin subclasses may override this with
    // ViewGroup? as well as ViewGroup (RecyclerView passes a parent always).
    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        dispatchConvert(holder, getItem(position));
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                    }
                }
            });
        }
        requestLoadMoreIfLast(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows a new list (the adapter keeps the list itself, not a copy); load more is on again. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreEnd = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** Turns load more on: binding the last row then calls the listener. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadMoreEnd = false;
    }

    /** The requested page has arrived: the next last-row bind may ask again. */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadMoreEnd = false;
    }

    /** The requested page failed: the next last-row bind asks again (the 2.x footer's retry). */
    public void loadMoreFail() {
        mLoading = false;
        mLoadMoreEnd = false;
    }

    /** There is no more data: no further requests until loadMoreComplete or setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /** After the next layout, turns load more off when every row fits on the screen. */
    public void disableLoadMoreIfNotFullPage() {
        final RecyclerView recyclerView = mLoadMoreRecyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                    mLoadMoreEnable = false;
                }
            }
        });
    }

    private void requestLoadMoreIfLast(int position) {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreEnd || mLoading
                || position != getItemCount() - 1) {
            return;
        }
        mLoading = true;
        // Posted, so the listener never changes the data while the RecyclerView is binding.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
