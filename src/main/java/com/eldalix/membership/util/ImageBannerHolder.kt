/*
 * Binds one banner page by loading a URL string into the Fresco image view found in initView.
 */
package com.eldalix.membership.util

import android.content.Context
import android.view.View
import com.bigkoo.convenientbanner.holder.Holder
import com.eldalix.membership.R
import com.facebook.drawee.view.SimpleDraweeView

class ImageBannerHolder(private val context: Context, view: View) :
        Holder<String>(view) {

    private var imageView: SimpleDraweeView? = null

    protected override fun initView(itemView: View?) {
        imageView = itemView!!.findViewById(R.id.ivBanner) as SimpleDraweeView
    }

    override fun updateUI(url: String?) {
        // A null URL throws here, and imageView must already be set by initView.
        imageView!!.setImageURI(url!!)
    }
}
