// Replacement for ConvenientBanner's holder creator (com.bigkoo.convenientbanner, not served):
// names the page layout and makes the holder for each inflated page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
