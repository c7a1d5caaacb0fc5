/*
 * Binds each goods entry of a search result list into one row. convert hands every item to
 * bindGoods, which loads the picture through Glide, fills the name, description, price and brand
 * labels, and sets the row's click handlers. Tapping the goods block opens GoodsActivity for that
 * item's goodsId.
 */
package com.eldalix.membership.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.CommodityDataInfo

//搜索内容商品适配器
class SearchContentGoodsAdapter(data: ArrayList<CommodityDataInfo.GoodsInfo>) : BaseQuickAdapter<CommodityDataInfo.GoodsInfo, BaseViewHolder>(R.layout.item_search_content_goods, data) {

    override fun convert(helper: BaseViewHolder, item: CommodityDataInfo.GoodsInfo?) {
        // The `!!` throws if the adapter ever passes a null item.
        bindGoods(helper, item!!)
    }

    protected fun bindGoods(helper: BaseViewHolder?, item: CommodityDataInfo.GoodsInfo) {
        val ivGoods = helper!!.getView<ImageView>(R.id.ivGoods)
        // The same default image is shown while loading and when the load fails, for example with
        // a missing or broken imgUrl.
        Glide.with(mContext)
                .load(item.imgUrl).centerCrop()
                .placeholder(R.mipmap.icon_home_products_default)
                .error(R.mipmap.icon_home_products_default)
                .into(ivGoods)
        // The price is "¥" followed by goodsAmt exactly as given, so "12.5" shows as "¥12.5".
        // brandName goes through toString, so a null brand shows the text "null".
        helper.setText(R.id.txtGoodsName, item.goodsName)
                .setText(R.id.txtGoodsDesc, item.goodsDesc)
                .setText(R.id.txtGoodsAmt, "¥" + item.goodsAmt)
                .setText(R.id.txtBrandName, item.brandName.toString())
        val txtBrandName = helper.getView<TextView>(R.id.txtBrandName)
        // The brand label gets a listener that does nothing, so a tap on it is taken by the label
        // and has no effect.
        txtBrandName.setOnClickListener(NoOpClickListener)
        val llGoods = helper.getView<LinearLayout>(R.id.llGoods)
        llGoods.setOnClickListener(View.OnClickListener {
            GoodsActivity.start(mContext, item.goodsId)
        })
    }

    companion object {
        /**
         * There is one shared instance for all rows, which is possible because it holds no state.
         */
        private object   NoOpClickListener : View.OnClickListener {

            override fun onClick(v: View) {
                // Consumes the click without any action
            }
        }
    }

}
