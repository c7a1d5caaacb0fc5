/*
 * Binds one goods line inside an order: an image loaded from imgUrl, the name, the specification,
 * the paid amount, the quantity and a struck-through original price.
 */
package com.eldalix.membership.adapter

import android.graphics.Paint
import android.text.TextPaint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.model.OrderListDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class OrderListGoodsAdapter(data: ArrayList<OrderListDataInfo.GoodsInfo>) :
    BaseQuickAdapter<OrderListDataInfo.GoodsInfo, BaseViewHolder>(R.layout.item_order_list_goods, data) {

    override fun convert(helper: BaseViewHolder, item: OrderListDataInfo.GoodsInfo) {
        bindGoods(helper, item)
    }

    protected fun bindGoods(helper: BaseViewHolder, item: OrderListDataInfo.GoodsInfo) {
        helper
            .getView<SimpleDraweeView>(R.id.ivBrand)
            .setImageURI(item.imgUrl)
        // Amount and quantity get fixed prefixes, e.g. goodsAmt "99" shows "¥ 99" and num 2 shows
        // "x2".
        helper
            .setText(R.id.txtBrandTitle, item.goodsName.toString())
            .setText(R.id.txtAmt, "¥ " + item.goodsAmt)
            .setText(R.id.txtNum, "x" + item.num)
            .setText(R.id.txtSpecification, item.detailName.toString())
        val txtOriginalPrice = helper.getView<TextView>(R.id.txtOriginalPrice)
        // An empty goodsPrice leaves the field blank instead of showing a bare "¥ " prefix.
        txtOriginalPrice.text = if (item.goodsPrice == "") "" else "¥ " + item.goodsPrice
        // This is the view's own paint, so anti-aliasing and the flag below change how this
        // TextView draws.
        val paint: TextPaint = txtOriginalPrice.paint
        paint.isAntiAlias = true
        // 原价加删除线，保留已有的画笔标志
        txtOriginalPrice.paint.flags = txtOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
