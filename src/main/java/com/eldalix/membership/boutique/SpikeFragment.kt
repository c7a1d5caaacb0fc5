/*
 * Shows spike goods in a two-column grid. The list passed to the constructor seeds a
 * HomeSpikeAdapter, which initViews creates and attaches to the RecyclerView. Later,
 * updateSpikeData hands the adapter a new list and active id. Calls made before initViews find no
 * adapter and are dropped. Because every constructor parameter has a default, a no-argument
 * constructor exists, and an instance built through it starts with an empty list.
 */
package com.eldalix.membership.boutique

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.HomeSpikeAdapter
import com.eldalix.membership.base.CostcoBaseFragment
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import me.jessyan.autosize.AutoSize
import java.util.HashMap

/**
 * 秒杀商品
 */
class SpikeFragment(spikeGoods: ArrayList<HomeBoutiqueDataInfo.SpikeGoods> = ArrayList()) : CostcoBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getLayoutId(): Int {
        AutoSize.autoConvertDensity(activity, 687f, false)
        return R.layout.fragment_spike
    }

    override fun getSizeInDp() = 687f

    /**
     * 是否基于宽度进行适配
     */
    override fun isBaseOnWidth() = false

    /**
     * No immersion bar is configured for this fragment.
     */
    override fun initImmersionBar() {

    }

    /**
     * Stays null until initViews runs, which is how updateSpikeData detects an unready fragment.
     */
    private var spikeAdapter: HomeSpikeAdapter? = null

    private val spikeGoods: ArrayList<HomeBoutiqueDataInfo.SpikeGoods> = spikeGoods;

    override fun initViews(view: View) {

        spikeAdapter = HomeSpikeAdapter(spikeGoods)
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Two columns per row.
        mRecyclerView.layoutManager = GridLayoutManager(context!!, 2)
        mRecyclerView.adapter = spikeAdapter
    }

    public fun updateSpikeData(dataList: ArrayList<HomeBoutiqueDataInfo.SpikeGoods>, activeId: String) {
        // Data sent before the views exist is discarded rather than queued.
        if (spikeAdapter != null) {
            spikeAdapter!!.setActiveId(activeId);
            spikeAdapter!!.setNewData(dataList);
        }
    }

    private var viewCache: HashMap<Int, View>? = null;

    /**
     * Lazily caches view lookups by id; with no root view it returns null without caching.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>();
        }
        var view = viewCache!!.get(id);
        if (view == null) {
            if (getView() == null) {
                return null;
            } else {
                view = getView()!!.findViewById<View>(id);
                viewCache!!.put(id, view);
            }
        }

        return view;
    }


    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear();
        }
    }
}
