/*
 * Shows home-page brand images; tapping one opens its link in WebActivity.
 */
package com.eldalix.membership.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.WebActivity
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class HomeBrandAdapter (data: ArrayList<HomeBoutiqueDataInfo.Brand>) : BaseQuickAdapter<HomeBoutiqueDataInfo.Brand, BaseViewHolder>(R.layout.item_boutique, data) {
    override fun convert(helper: BaseViewHolder, item: HomeBoutiqueDataInfo.Brand) {
        bindBrand(helper, item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindBrand(helper: BaseViewHolder, item: HomeBoutiqueDataInfo.Brand) {
        helper.getView<SimpleDraweeView>(R.id.ivImg).setImageURI(item.img)
        // The same view is fetched as an ImageView for the click, since SimpleDraweeView extends
        // ImageView. item.link becomes the url extra that WebActivity loads.
        helper.getView<ImageView>(R.id.ivImg).setOnClickListener {
            WebActivity.start(mContext,item.link)
        }
    }
}
