/*
 * Binds each ordered goods line to item_order_details. Tapping the row opens GoodsActivity for its
 * goods id. The row shows the image, the name, goodsAmt as the price, the quantity as "x" plus
 * num, and goodsPrice struck through as the original price.
 */
package com.eldalix.membership.adapter

import android.graphics.Paint
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.OrderDetailDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class OrderDetailsListAdapter(data: ArrayList<OrderDetailDataInfo.GoodsDetail>) : BaseQuickAdapter<OrderDetailDataInfo.GoodsDetail, BaseViewHolder>(R.layout.item_order_details, data) {

    override fun convert(helper: BaseViewHolder, item: OrderDetailDataInfo.GoodsDetail) {
        bindGoods(helper,item)
    }

    protected fun bindGoods(helper: BaseViewHolder, item:OrderDetailDataInfo.GoodsDetail){
        helper.getView<RelativeLayout>(R.id.rlOrder).setOnClickListener {
            GoodsActivity.start(mContext,item.goodsId)
        }

        helper.getView<SimpleDraweeView>(R.id.ivBrand).setImageURI(item.imgUrl)

        // These string templates render a null name, amount or count as the text "null".
        helper.setText(R.id.txtBrandTitle,"${item.goodsName}")
                .setText(R.id.txtAmt,"¥ ${item.goodsAmt}")
                .setText(R.id.btnGoodsNum,"x${item.num}")

       val txtOriginalPrice = helper.getView<TextView>(R.id.txtOriginalPrice)
        txtOriginalPrice.text = "¥ ${item.goodsPrice}"
        // Paint flags persist on a reused view, so OR-ing the strike-through flag in again on a
        // rebind changes nothing.
        txtOriginalPrice.paint.isAntiAlias = true
        // Adds strike-through to the paint's flags, anti-aliasing included.
        txtOriginalPrice.paint.flags = txtOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

}
