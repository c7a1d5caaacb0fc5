/*
 * Adapter for GoodsDataInfo rows on the item_commodity layout, routing every bind through
 * bindGoods.
 */
package com.eldalix.membership.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.model.GoodsDataInfo

/**
 * Description: 商品列表
 */
class GoodsListAdapter(data: ArrayList<GoodsDataInfo>) : BaseQuickAdapter<GoodsDataInfo, BaseViewHolder>(R.layout.item_commodity, data) {
    /**
     * Everything a row shows must be set inside bindGoods.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsDataInfo) {
        bindGoods(helper, item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindGoods(helper: BaseViewHolder, item: GoodsDataInfo){

    }
}
