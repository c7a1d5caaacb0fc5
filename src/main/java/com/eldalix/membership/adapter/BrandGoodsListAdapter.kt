/*
 * Binds a brand's goods into product cards that show an image, a name, the sale price and a
 * struck-through original price. Tapping a card opens GoodsActivity for that goods id.
 */
package com.eldalix.membership.adapter

import android.graphics.Paint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.CommodityDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class BrandGoodsListAdapter(data: ArrayList<CommodityDataInfo.GoodsInfo>) :
    BaseQuickAdapter<CommodityDataInfo.GoodsInfo, BaseViewHolder>(R.layout.item_commodity, data) {
    override fun convert(helper: BaseViewHolder, item: CommodityDataInfo.GoodsInfo) {
        bindGoods(helper, item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindGoods(helper: BaseViewHolder, item: CommodityDataInfo.GoodsInfo) {

        helper.getView<LinearLayout>(R.id.llGoodsDetails).setOnClickListener {
            // goodsId comes from the item bound to this row when the listener was set.
            GoodsActivity.start(mContext, item.goodsId)
        }
        helper.getView<SimpleDraweeView>(R.id.ivGoods).setImageURI(item.imgUrl)
        // The sale price gets ¥ with no space, so goodsAmt 59 shows ¥59. The original price below
        // gets "¥ " with a space and shows ¥ 59.
        helper.setText(R.id.txtGoodsName, item.goodsName)
            .setText(R.id.txtAmt, "¥" + item.goodsAmt)
        //添加中划线
        var txtOriginalPrice = helper.getView<TextView>(R.id.txtOriginalPrice)
        txtOriginalPrice.text = "¥ " + item.goodsPrice
        val paint = txtOriginalPrice.paint
        paint.isAntiAlias = true//去除锯齿
        // OR-ing in the strike flag keeps the paint's other flags. It is set on every bind and
        // never cleared, so every reused row keeps it.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
    }
}
