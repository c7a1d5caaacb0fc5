/*
 * Shows goods entries in a two-column grid under a title bar whose text comes from the launching
 * intent. The base activity passes in the title bar, and this class keeps it and adds its view to
 * the layout. initViews then sets the title text, so it relies on initTitleBar having run first.
 * initData fills the list and attaches the grid adapter.
 */
package com.eldalix.membership.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.eldalix.membership.R
import com.eldalix.membership.adapter.GoodsListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.model.GoodsDataInfo
import com.eldalix.membership.weight.TitleBar
import kotlinx.android.synthetic.main.view_list.*

/**
 * 商品列表
 */

class GoodsListActivity :CostcoBaseActivity() {


    // Filled only in initData; the adapter keeps this list, so adding items after the defaults changes
    // what the grid can show.
    private val goodsList = ArrayList<GoodsDataInfo>()
    // Created in initData over goodsList, so it only exists after initData runs.
    private lateinit var mGoodsListAdapter:GoodsListAdapter//列表适配器

    // Set in initTitleBar; lateinit, so any use before that call throws.
    private lateinit var viewTitleBar: TitleBar


    companion object {}



    override fun getLayoutId(): Int {
        return R.layout.view_list
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)

        this.viewTitleBar = viewTitleBar
        // Puts the bar's view into the llTitle container of view_list.
        llTitle.addView(viewTitleBar.titleBarView)
    }


    override fun initViews() {
        // Takes the title from the "titleText" extra the caller put on the intent.
        viewTitleBar.setTitleText(intent.getStringExtra("titleText"))
    }

    override fun initData() {

        // Three default-constructed items, so the two-column grid lays out as two rows: two cells,
        // then one.
        goodsList.add(GoodsDataInfo())
        goodsList.add(GoodsDataInfo())
        goodsList.add(GoodsDataInfo())

        mGoodsListAdapter = GoodsListAdapter(goodsList)

        // A span count of 2 puts two items in each row.
        mRecyclerView.layoutManager = GridLayoutManager(this,2)
        mRecyclerView.adapter = mGoodsListAdapter


    }


}
