/*
 * Binds one page of a ConvenientBanner guide carousel. Each page shows a drawable resource, and
 * the start button appears only on the icon_guide_04 page, where its click goes to the
 * GuideListener.
 */
package com.eldalix.membership.util

import android.content.Context
import android.view.View
import android.widget.Button
import com.bigkoo.convenientbanner.holder.Holder
import com.eldalix.membership.R
import com.facebook.drawee.view.SimpleDraweeView

class GuideViewHolder(private val context: Context, view: View, private val mGuideListener: GuideListener) :
        Holder<Int>(view) {

    private var imageView: SimpleDraweeView? = null
    private var startButton: Button? = null

    interface GuideListener {
        fun onStartClick()
    }

    /**
     * initView must run before updateUI, which uses the views found here through !!.
     */
    protected override fun initView(itemView: View?) {
        imageView = itemView!!.findViewById(R.id.ivBanner) as SimpleDraweeView
        startButton = itemView.findViewById(R.id.btnStart) as Button
        startButton!!.setOnClickListener {
            mGuideListener.onStartClick()
        }
    }

    override fun updateUI(res: Int?) {
        imageView!!.setActualImageResource(res!!)
        // Visibility is set on both branches, so each page shows the button only when its own
        // resource matches.
        if (res == R.mipmap.icon_guide_04) {
            startButton!!.visibility = View.VISIBLE
        } else {
            startButton!!.visibility = View.GONE
        }
    }


}
