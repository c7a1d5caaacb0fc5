// Replacement for ConvenientBanner's page holder (com.bigkoo.convenientbanner, not served):
// one banner page, found in its inflated view once and bound to one item of the page list.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
    }

    /** Finds the page's views in the inflated page layout. */
    protected abstract void initView(View itemView);

    /** Shows one item of the banner's list on the page. */
    public abstract void updateUI(T data);
}
