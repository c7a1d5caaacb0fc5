/*
 * Shows brand categories, each as a heading above a four-column grid of brand icons. Each grid is
 * an inner RecyclerView fed by its own BrandStationImageAdapter. Because rows are reused, each
 * bind replaces the inner layout manager and adapter rather than updating them.
 */
package com.eldalix.membership.adapter

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.model.BrandStationDataInfo
import com.eldalix.membership.weight.SpaceItemDecoration

/**
 * Description: 品牌站
 */
class BrandStationAdapter(data: ArrayList<BrandStationDataInfo.BrandType>) :
    BaseQuickAdapter<BrandStationDataInfo.BrandType, BaseViewHolder>(R.layout.item_brand_station, data) {

    /**
     * Holds only the adapter built by the most recent bind, so it does not refer to any particular
     * row.
     */
    private lateinit var mBrandStationImageAdapter: BrandStationImageAdapter

    override fun convert(helper: BaseViewHolder, item: BrandStationDataInfo.BrandType) {
        bindBrandType(helper, item)
    }

    /**
     * 绑定item信息
     */
    protected fun bindBrandType(helper: BaseViewHolder, item: BrandStationDataInfo.BrandType) {

        helper.getView<TextView>(R.id.txtBrandType).text = item.speciesName
        helper.getView<RecyclerView>(R.id.rlBrandImage).apply {
            // 复用的列表只添加一次间距
            if (itemDecorationCount == 0) addItemDecoration(SpaceItemDecoration(120))
            // Uses 4 spans, so 10 brands fill three rows of 4, 4 and 2.
            layoutManager = GridLayoutManager(mContext, 4)
            // Each bind builds a fresh inner adapter over item.brandList, so a reused grid never
            // shows the previous category's brands.
            mBrandStationImageAdapter = BrandStationImageAdapter(item.brandList)
            adapter = mBrandStationImageAdapter
        }

    }

}
