/*
 * Singleton click listener for the WeChat Pay button; clicks do nothing.
 */
package com.eldalix.membership.boutique

import android.view.View

internal object WxPayClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
