/*
 * Binds each goods row of an order being submitted. A tap opens GoodsActivity for that goodsId,
 * and the row shows the image, name, amount, quantity and a struck-through original price.
 */
package com.eldalix.membership.adapter

import android.graphics.Paint
import android.text.TextPaint
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class SureOrderDetailsListAdapter(data: ArrayList<OrderSubmitDataInfo.GoodsInfo>) :
    BaseQuickAdapter<OrderSubmitDataInfo.GoodsInfo, BaseViewHolder>(R.layout.item_sure_order_details, data) {

    override fun convert(helper: BaseViewHolder, item: OrderSubmitDataInfo.GoodsInfo) {
        bindGoods(helper, item)
    }

    protected fun bindGoods(helper: BaseViewHolder, item: OrderSubmitDataInfo.GoodsInfo) {
        // The listener is replaced on each bind, so a recycled row opens the goods of the item it
        // now shows.
        helper
            .getView<RelativeLayout>(R.id.rlOrder)
            .setOnClickListener { GoodsActivity.start(mContext, item.goodsId) }
        helper
            .getView<SimpleDraweeView>(R.id.ivBrand)
            .setImageURI(item.imgUrl)
        // Prefixes are added as shown, e.g. goodsAmt "99" shows "¥ 99" and num 2 shows "x2".
        helper
            .setText(R.id.txtBrandTitle, item.goodsName.toString())
            .setText(R.id.txtAmt, "¥ " + item.goodsAmt)
            .setText(R.id.txtGoodsNum, "x" + item.num)
        val txtOriginalPrice = helper.getView<TextView>(R.id.txtOriginalPrice)
        // An empty goodsPrice leaves the field blank rather than showing "¥ " alone.
        txtOriginalPrice.text = if (item.goodsPrice == "") "" else "¥ " + item.goodsPrice
        val paint: TextPaint = txtOriginalPrice.paint
        paint.isAntiAlias = true
        // 原价加删除线，保留已有的画笔标志
        txtOriginalPrice.paint.flags = txtOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
