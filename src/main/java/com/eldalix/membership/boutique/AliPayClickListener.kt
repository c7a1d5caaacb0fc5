/*
 * Singleton click listener attached to the Alipay button; clicking it does nothing.
 */
package com.eldalix.membership.boutique

import android.view.View

internal object AliPayClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
