/*
 * Binds home-page new-product cards with an image, brand name, description and price. A tap opens
 * GoodsActivity for the item's goods id.
 */
package com.eldalix.membership.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class HomeProductsAdapter (data: ArrayList<HomeBoutiqueDataInfo.Goods>) : BaseQuickAdapter<HomeBoutiqueDataInfo.Goods, BaseViewHolder>(R.layout.item_home_new_products, data) {
    override fun convert(helper: BaseViewHolder, item: HomeBoutiqueDataInfo.Goods) {
        bindProduct(helper, item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindProduct(helper: BaseViewHolder, item: HomeBoutiqueDataInfo.Goods) {
        helper.getView<SimpleDraweeView>(R.id.ivProduct).setImageURI(item.img)
        // The describe field fills the goods name slot, and prices get "¥ " with a space, so a
        // price of 128 shows ¥ 128.
        helper.setText(R.id.txtBrandName,item.brandname)
            .setText(R.id.txtGoodsName,item.describe)
            .setText(R.id.txtGoodsAmt,"¥ " + item.price)
        helper.getView<LinearLayout>(R.id.llGoods).setOnClickListener {
            // goodsid comes from the item bound to this row when the listener was set.
            GoodsActivity.start(mContext,item.goodsid)
        }
    }
}
