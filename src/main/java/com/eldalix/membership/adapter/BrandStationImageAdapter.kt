/*
 * Binds one brand icon cell with its name, an image loaded from item.img, and a tap that opens
 * BrandGoodsListActivity. BrandStationAdapter creates one instance of this adapter per category
 * for its inner grid.
 */
package com.eldalix.membership.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.BrandGoodsListActivity
import com.eldalix.membership.model.BrandStationDataInfo
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Description: 品牌图标
 */
class BrandStationImageAdapter(data: ArrayList<BrandStationDataInfo.BrandStationImageDataInfo>) : BaseQuickAdapter<BrandStationDataInfo.BrandStationImageDataInfo, BaseViewHolder>(R.layout.item_brand_image, data) {

    override fun convert(helper: BaseViewHolder, item: BrandStationDataInfo.BrandStationImageDataInfo) {
        bindBrandImage(helper,item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindBrandImage(helper: BaseViewHolder, item: BrandStationDataInfo.BrandStationImageDataInfo){
        helper.getView<TextView>(R.id.txtBrandName).text = item.brandName

        helper.getView<LinearLayout>(R.id.llBrandGoods).setOnClickListener {
            // Passes both brandName and brandId, read from the item bound to this cell, to the
            // goods list screen.
            BrandGoodsListActivity.start(mContext, item.brandName,item.brandId)
        }
        // Passes item.img to the SimpleDraweeView, which loads the image through Fresco.
        helper.getView<SimpleDraweeView>(R.id.ivBrand).setImageURI(item.img)
    }

}
