package com.eldalix.membership.f

import android.content.Context
import android.view.View
import com.bigkoo.convenientbanner.c.b_2
import com.eldalix.membership.R
import com.facebook.drawee.view.SimpleDraweeView

class ImageBannerHolder(private val context: Context, view: View) :
        b_2<String>(view) {

    private var imageView: SimpleDraweeView? = null

    protected override fun a(itemView: View?) {
        imageView = itemView!!.findViewById(R.id.ivBanner) as SimpleDraweeView
    }

    override fun a(url: String?) {
        imageView!!.setImageURI(url!!)
    }
}
