/*
 * Binds each spike goods entry to an item_home_spike row, filling image, brand, name and a "¥
 * "-prefixed amount, and opens GoodsActivity with the goods id and the adapter's active id when
 * the row is tapped. All rows share one active id, set through setActiveId.
 */
package com.eldalix.membership.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import com.facebook.drawee.view.SimpleDraweeView

class HomeSpikeAdapter(data: ArrayList<HomeBoutiqueDataInfo.SpikeGoods>) : BaseQuickAdapter<HomeBoutiqueDataInfo.SpikeGoods, BaseViewHolder>(R.layout.item_home_spike, data) {

    /**
     * Read inside the click handler, not at bind time, so a later setActiveId also reaches rows
     * already on screen; it stays empty until set.
     */
    private var activeId:String = ""

    override fun convert(helper: BaseViewHolder, item: HomeBoutiqueDataInfo.SpikeGoods) {
        bindGoods(helper,item)
    }

    fun setActiveId(activeId: String) {
        this.activeId = activeId
    }

    protected fun bindGoods(helper: BaseViewHolder, item:HomeBoutiqueDataInfo.SpikeGoods){
        helper.getView<SimpleDraweeView>(R.id.ivProduct).setImageURI(item.imgUrl)

        helper.setText(R.id.txtBrandName, item.brandName)
                .setText(R.id.txtGoodsName, item.goodsName)
                .setText(R.id.txtGoodsAmt,"¥ ${item.goodsAmt}")

        helper.getView<LinearLayout>(R.id.llGoods).setOnClickListener {
            GoodsActivity.startWithActiveId(mContext, item.goodsId,activeId)
        }
    }

}
