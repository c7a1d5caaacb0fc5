/*
 * Renders each search heading section as a title plus a flowing group of keyword tags taken from
 * that section's searchContent list. Tag taps and delete-icon taps are sent back through
 * OnTagClickResultListener. That listener is lateinit, so setTagClickListener must be called
 * before the user can click anything. Every bind replaces the flow layout's tag adapter and
 * listeners, so a recycled row shows and reports the tags of the item now bound to it.
 */
package com.eldalix.membership.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.model.SearchDataInfo
import com.eldalix.membership.model.SearchHeadDataInfo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

//搜索页面数据适配器
class SearchHistoryAdapter(data: ArrayList<SearchHeadDataInfo>) : BaseQuickAdapter<SearchHeadDataInfo, BaseViewHolder>(R.layout.item_search_history,data) {

    /**
     * Reading this field before setTagClickListener has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnTagClickResultLister: OnTagClickResultListener //搜索历史的回调接口实例

    override fun convert(helper: BaseViewHolder, item: SearchHeadDataInfo?) {
        bindSearchHead(helper, item!!)
    }

    fun setTagClickListener(mOnTagClickResultLister:OnTagClickResultListener){
        this.mOnTagClickResultLister = mOnTagClickResultLister
    }

    protected fun bindSearchHead(helper: BaseViewHolder?, item: SearchHeadDataInfo) {

        helper!!.setText(R.id.txtSearchHeadName, item.searchHeadName)

        val searchContent = item.searchContent

        val idFlowlayout = helper.getView<TagFlowLayout>(R.id.idFlowlayout)

        // The tag adapter wraps the same searchContent list that onTagClick indexes below, so a
        // tag's position always matches its entry in that list.
        idFlowlayout.setAdapter(object : TagAdapter<SearchDataInfo>(searchContent) {

            override fun getView(parent: FlowLayout?, position: Int, searchDataInfo: SearchDataInfo?): View {
                // Each tag inflates its own view with no parent, and the text is read from
                // searchHistory. The `!!` throws on a null entry.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history_key, null)
                val txtSearchHistory = view.findViewById<TextView>(R.id.txtSearchHistory)
                txtSearchHistory.setText(searchDataInfo!!.searchHistory)
                return view
            }
        })

        // The delete icon passes no position or content. It only signals onClear, and the listener
        // decides what to clear.
        val  idSearchDel = helper.getView<ImageView>(R.id.ivSearchDel)
        idSearchDel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                mOnTagClickResultLister.onClear()
            }
        })

        idFlowlayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                if (mOnTagClickResultLister != null) {
                    // The tapped position is mapped back to its searchContent entry, so the
                    // listener gets both the index and that entry's text, for example (2,
                    // "shoes").
                    mOnTagClickResultLister.onTagClick(position, searchContent[position].searchHistory)
                }
                return true
            }
        })
    }

    /**
     * Implemented by the page that hosts the list. onTagClick receives the tapped tag's index and
     * text, and onClear fires when a section's delete icon is tapped.
     */
    interface OnTagClickResultListener {
        fun onTagClick(position: Int, content: String)
        fun onClear()
    }
}
