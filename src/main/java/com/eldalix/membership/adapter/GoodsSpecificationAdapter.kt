/*
 * Lists product specifications as tappable labels and shows a selector background on entries whose
 * is_selector is true. Taps go, with the row position, to the OnSpecificationSelectorListener,
 * which must be set first. The adapter changes no selection itself, so the listener updates
 * is_selector and refreshes.
 */
package com.eldalix.membership.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.model.ActiveDataInfo

class GoodsSpecificationAdapter(data: ArrayList<ActiveDataInfo.Specification>) : BaseQuickAdapter<ActiveDataInfo.Specification, BaseViewHolder>(R.layout.item_goods_specification, data) {

    /**
     * This is a lateinit field, so a tap before setOnSpecificationSelectorListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnSpecificationSelectorListener: OnSpecificationSelectorListener

    override fun convert(helper: BaseViewHolder, item: ActiveDataInfo.Specification) {
        bindSpecification(helper,item)
    }

    fun setOnSpecificationSelectorListener(mOnSpecificationSelectorListener: OnSpecificationSelectorListener) {
        this.mOnSpecificationSelectorListener = mOnSpecificationSelectorListener
    }

    /**
     * 绑定item信息
     */
    protected fun bindSpecification(helper: BaseViewHolder, item: ActiveDataInfo.Specification){
        helper.getView<TextView>(R.id.txtSpecification).apply {
            text = item.detail_name
            // Background resource 0 clears the background, so a reused label that is no longer
            // selected loses the old highlight.
            if (item.is_selector) setBackgroundResource(R.mipmap.icon_specification_selector) else setBackgroundResource(0)
            setOnClickListener {
                // layoutPosition is read at tap time, so it reflects where the row sits now.
                mOnSpecificationSelectorListener.onSpecificationSelected(item, helper.layoutPosition)
            }
        }

    }

    interface OnSpecificationSelectorListener {
        fun onSpecificationSelected(item: ActiveDataInfo.Specification, position: Int)
    }

}
