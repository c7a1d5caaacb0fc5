/*
 * Runs a product search screen that switches one RecyclerView between a search-history list and
 * paged goods results. Typed or tapped keywords go into a history of up to ten entries, stored as
 * JSON through SpUtils. switchMode(2) then shows the keyword bar, and switchAdapter(2) clears the
 * goods list and calls fetchGoods. fetchGoods sends the current pageNumber and advances it, so
 * load-more and the sort buttons share that counter. Sort clicks reset it to 0, and so does going
 * back to history.
 */
package com.eldalix.membership.activity

import android.app.Service
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldalix.membership.R
import com.eldalix.membership.adapter.SearchContentGoodsAdapter
import com.eldalix.membership.adapter.SearchHistoryAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.model.CommodityDataInfo
import com.eldalix.membership.model.SearchDataInfo
import com.eldalix.membership.model.SearchHeadDataInfo
import com.eldalix.membership.util.ApiHelper
import com.example.mylibrary.rx.RxTransformers
import com.example.mylibrary.util.SpUtils
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_search.*

import me.jessyan.autosize.internal.CustomAdapt

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 搜索类
 */
class SearchActivity : CostcoBaseActivity(), SearchHistoryAdapter.OnTagClickResultListener, CustomAdapt {

    /**
     * 历史搜索适配器
     */
    private lateinit var historyAdapter: SearchHistoryAdapter

    /**
     * 搜索结果适配器
     */
    private lateinit var goodsAdapter: SearchContentGoodsAdapter

    /**
     * Next page to request: fetchGoods sends this value and then increments it, so the first call
     * sends 0 and the next load-more sends 1.
     */
    private var pageNumber: Int = 0

    /**
     * SP的键值
     */
    private val historyKey = "SEARCH_HISTORY"

    /**
     * Gson实例
     */
    private val gson = Gson()

    /**
     * 输入的搜索关键词
     */
    private var searchKey: String = ""

    /**
     * 排序方式
     */
    private var sortType: String = "2"

    /**
     * 历史搜索词显示用
     */
    private val searchHeads: ArrayList<SearchHeadDataInfo> = ArrayList()

    /**
     * 商品显示用
     */
    private val goodsList: ArrayList<CommodityDataInfo.GoodsInfo> = ArrayList()

    /**
     * 历史搜索词
     */
    private val searchHistory: ArrayList<String> = ArrayList()

    /**
     * 历史搜索头部
     */
    private val searchHead = SearchHeadDataInfo()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * switchAdapter(1) here reads historyAdapter, which initViews assigns, so initViews must
     * already have run.
     */
    override fun initData() {
        //初始化默认视图
        switchAdapter(1)
        //返回
        ivSearchBack.setOnClickListener {
            switchMode(1)
        }
        //关闭
        ivSearchClose.setOnClickListener {
            switchMode(1)
            etSearch.setText("")
        }
        //输入框事件
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank or whitespace-only keyword consumes the action (returns true) without
                // saving or searching.
                var keyWord = etSearch.text.toString()
                if (keyWord.trim() == "") {
                    return@setOnEditorActionListener true
                } else {
                    (getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                keyWord = etSearch.text.toString()
                searchKey = keyWord
                // History must be saved before switchMode(2): addSearchHistory ends in
                // refreshHistoryList, which sets the history adapter, and switchMode(2) then
                // replaces it with the goods adapter.
                addSearchHistory(keyWord, false)
                switchMode(2)
            }

            false
        }
        //取消
        txtCancel.setOnClickListener { finish() }
        rvSearch.layoutManager = LinearLayoutManager(this)
        //true->价格升序排列；false->价格降序排列
        var amountSortTag = false
        txtAmountSort.setOnClickListener {
            amountSortTag = !amountSortTag
            when (amountSortTag) {
                true -> {
                    sortType = "4"
                    val drawable = resources.getDrawable(R.mipmap.icon_sort_up)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    txtAmountSort.setCompoundDrawables(null, null, drawable, null)
                }
                else -> {
                    sortType = "3"
                    val drawable = resources.getDrawable(R.mipmap.icon_sort_down)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    txtAmountSort.setCompoundDrawables(null, null, drawable, null)
                }
            }
            // A new order restarts from page 0 with an empty list, so pages in different orders
            // are never mixed.
            goodsList.clear()
            //价格排序
            setPageNumber(0)
            fetchGoods(searchKey, sortType)
        }
        // The time toggle gives 2 on the first click, then 1. Both toggles write the same
        // sortType, so the latest click of either decides the order.
        var timeSortTag = false
        txtTimeSort.setOnClickListener {
            timeSortTag = !timeSortTag
            when (timeSortTag) {
                true -> {
                    sortType = "2"
                    val drawable = resources.getDrawable(R.mipmap.icon_sort_up)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    txtTimeSort.setCompoundDrawables(null, null, drawable, null)
                }
                else -> {
                    sortType = "1"
                    val drawable = resources.getDrawable(R.mipmap.icon_sort_down)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    txtTimeSort.setCompoundDrawables(null, null, drawable, null)
                }
            }
            goodsList.clear()
            //时间排序
            setPageNumber(0)
            fetchGoods(searchKey, sortType)
        }
    }

    override fun initViews() {
        //搜索结果适配器
        goodsAdapter = SearchContentGoodsAdapter(goodsList)
        // Load-more reuses the current searchKey and sortType, and pageNumber already points past
        // the last requested page.
        goodsAdapter.setOnLoadMoreListener({ fetchGoods(searchKey, sortType) }, rvSearch)
        //历史搜索适配器
        historyAdapter = SearchHistoryAdapter(searchHeads)
        historyAdapter.setTagClickListener(this)
        // Loads the saved keywords before the first refresh so they appear immediately.
        loadSearchHistory()
        refreshHistoryList()
    }

    /**
     * 根据情况适配历史搜索或搜索结果
     */
    private fun switchMode(action: Int) {
        // Mode 1 shows the input row and history, and mode 2 shows the keyword and starts a
        // results fetch. Any other value does nothing.
        when (action) {
            1 -> {
                linInputSearchKey.visibility = View.VISIBLE
                linShowSearchKey.visibility = View.GONE
                switchAdapter(1)
            }
            2 -> {
                // currentFocus may be null here, and the exception is swallowed so the mode switch
                // still goes on.
                try {
                    (getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((currentFocus)!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: NullPointerException) {
                }
                linInputSearchKey.visibility = View.GONE
                linShowSearchKey.visibility = View.VISIBLE
                txtSearchKey.text = searchKey
                switchAdapter(2)
            }
        }
    }

    private fun switchAdapter(action: Int) {
        when (action) {
            1 -> {
                // Resetting the page here means the next search starts from page 0.
                pageNumber = 0
                llSortType.visibility = View.GONE
                rvSearch.adapter = historyAdapter
            }
            2 -> {
                // Cleared before fetching so a new keyword's results replace the previous ones
                // instead of being appended.
                goodsList.clear()
                llSortType.visibility = View.VISIBLE
                rvSearch.adapter = goodsAdapter
                fetchGoods(searchKey, sortType)
            }
        }
    }

    /**
     * 保存历史搜索词
     */
    private fun addSearchHistory(keyword: String, clickAction: Boolean) {
        // For a tapped tag, the existing entry is dropped so the keyword moves to the newest
        // position instead of appearing twice.
        if (clickAction) {
            //移除已有的同名记录，未找到时移除第一条
            var index = 0
            for (i in 0 until searchHistory.size) {
                if (keyword == searchHistory[i]) {
                    index = i
                    break
                }
            }
            searchHistory.removeAt(index)
        }
        searchHistory.add(keyword)
        // Keeps at most 10 entries: adding an 11th removes index 0, the oldest.
        if (searchHistory.size > 10) {
            searchHistory.removeAt(0)
        }
        // The whole list is rewritten as a JSON array after every change.
        SpUtils.putString(this, historyKey, gson.toJson(searchHistory))
        refreshHistoryList()
    }

    /**
     * 获取本地历史记录
     */
    private fun loadSearchHistory() {
        // An empty string counts as no history, which is also what onClear stores.
        val saveHistory = SpUtils.getString(this, historyKey)
        if (saveHistory != null && saveHistory != "") {
            // Gson returns a raw ArrayList, and the cast relies on the stored JSON being an array
            // of strings, as addSearchHistory writes it.
            searchHistory.addAll(gson.fromJson(saveHistory, ArrayList::class.java) as ArrayList<String>)
        }
    }

    /**
     * Called by the history adapter when a tag is tapped. It fills the input with the keyword,
     * puts the caret at its end, then saves and searches as a typed keyword would.
     */
    override fun onTagClick(position: Int, searchKey: String) {
        this.searchKey = searchKey
        etSearch.setText(searchKey)
        etSearch.setSelection(searchKey.length)
        addSearchHistory(searchKey, true)
        switchMode(2)
    }

    /**
     * Empties both storage and the in-memory list, so only the header remains.
     */
    override fun onClear() {
        SpUtils.putString(this, historyKey, "")
        searchHistory.clear()
        refreshHistoryList()
    }

    private fun refreshHistoryList() {
        // The single header entry is added to searchHeads only while its name is still empty, so
        // later refreshes don't add it again.
        if (searchHead.searchHeadName == "") {
            searchHead.searchHeadName = "搜索历史"
            searchHeads.add(searchHead)
        }
        searchHead.searchContent.clear()
        // Fills the header newest first: history [a, b, c] is shown as c, b, a.
        for (i in 0 until searchHistory.size) {
            val searchContent = SearchDataInfo()
            searchContent.searchHistory = searchHistory[searchHistory.size - 1 - i]
            searchHead.searchContent.add(searchContent)
        }
        // Setting the adapter again makes the RecyclerView show the rebuilt list.
        rvSearch.adapter = historyAdapter
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    /**
     * goods_name	搜索字段
     * page	第?页
     * page_count	每页显示的数量
     * sort_type
     * 1 上架时间降序
     * 2 上架时间升序
     * 3 商品价格降序
     * 4 商品价格升序
     */
    private fun fetchGoods(goodsName: String, sortType: String) {
        val map = HashMap<String, String>()
        map["goods_name"] = goodsName
        // Postfix increment: the request carries the current page, and the field already points to
        // the next one.
        map["page"] = pageNumber++.toString()
        // Fixes ten goods per page.
        map["page_count"] = "10"
        map["sort_type"] = sortType
        // The map and the request code go through ApiHelper.buildRequest and are posted as a JSON
        // body.
        val query = ApiHelper.buildRequest("10012", map)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), query)
        val call = apiService.getCommodities(body)

        // The subscription is kept in disposables from the base class.
        disposables.add(
            call.compose(RxTransformers.ioMainTransformer())
        .subscribe(object : Consumer<CommodityDataInfo> {
            override fun accept(data: CommodityDataInfo) {
                // On success the page is appended to goodsList and the whole list is passed back
                // to the adapter. Codes OD97 and CL0005 both stop further load-more, and any other
                // code goes to handleBaseData.
                if (data.result_code == "0000") {
                    goodsAdapter.loadMoreComplete()
                    goodsList.addAll(data.goods_info)
                    //添加显示数据
                    goodsAdapter.setNewData(goodsList)
                } else if (data.result_code == "OD97") {
                    goodsAdapter.loadMoreEnd()
                } else if (data.result_code == "CL0005") {
                    goodsAdapter.loadMoreEnd()
                } else {
                    // The page was not shown, so the counter goes back and load-more asks for it
                    // again.
                    pageNumber--
                    goodsAdapter.loadMoreFail()
                    handleBaseData(data)
                }
            }
        }, object : Consumer<Throwable> {
            // A request or parsing failure rolls the page back as an error code does, and also
            // shows a toast.
            override fun accept(throwable: Throwable) {
                throwable.printStackTrace()
                pageNumber--
                goodsAdapter.loadMoreFail()
                ApiHelper.showToast(this@SearchActivity, "应用错误，请联系客服")
            }
        }))
    }

    /**
     * Under AndroidAutoSize, these two overrides scale layouts so the screen width counts as
     * 360dp.
     */
    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return 360f
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

}
