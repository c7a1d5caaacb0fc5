/*
 * Builds and drives the shopping-cart view: a list of cart rows, a select-all icon, the total and
 * a submit button. getView inflates the layout once. init then wires the adapter, the select-all
 * toggle and the submit button to one Callback, and asks that callback to load the data.
 * Afterwards the caller pushes results back with setData, setCheckAll and setTotalPrice. These
 * three use fields that init sets, so they must only run after init.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldalix.membership.R
import com.eldalix.membership.adapter.ShopCartAdapter
import com.eldalix.membership.model.ShopCartDataInfo

/**
 * 购物车视图：商品列表、全选、合计和结算按钮
 */
class ShopCartView(private val context: Context) {

    /**
     * Null until the first getView call; after that the same inflated view is reused.
     */
    private var view: View? = null

    private lateinit var shopCartAdapter: ShopCartAdapter

    private lateinit var callback: Callback

    private lateinit var ivCheckAll: ImageView

    private lateinit var txtAmt: TextView

    /**
     * Mirrors the select-all icon; setCheckAll is the only place that changes it.
     */
    private var isCheckAll = false

    /**
     * The layout is inflated only on the first call; later calls return the cached view and ignore
     * their context argument.
     */
    fun getView(context: Context): View {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_shop_cart, null)
        }
        return view!!
    }

    /**
     * The adapter keeps list itself, so the rows follow the caller's list; the row callbacks go to
     * the same callback. The cart is loaded once here.
     */
    fun init(list: ArrayList<ShopCartDataInfo>, callback: Callback) {
        this.callback = callback
        val rootView = getView(context)
        // Row events from the adapter go to the same callback as the bar's own events.
        shopCartAdapter = ShopCartAdapter(list)
        shopCartAdapter.setCallBack(callback)
        val mRecyclerView = rootView.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = shopCartAdapter

        ivCheckAll = rootView.findViewById(R.id.ivCheckAll)
        txtAmt = rootView.findViewById(R.id.txtAmt)
        // A tap flips the flag and the icon first, then reports the new state to the callback.
        ivCheckAll.setOnClickListener {
            setCheckAll(!isCheckAll)
            callback.onCheckAllChanged(isCheckAll)
        }
        rootView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            callback.submitOrder()
        }
        // Runs last, after the adapter, ivCheckAll and txtAmt are set, so a callback that calls
        // setData, setCheckAll or setTotalPrice right away finds them ready.
        callback.refreshData()
    }

    /**
     * Does not notify the callback, so the caller can bring the icon in line with the rows without
     * being called back.
     */
    fun setCheckAll(checkAll: Boolean) {
        isCheckAll = checkAll
        ivCheckAll.setImageResource(if (checkAll) R.mipmap.icon_rb_selector else R.mipmap.icon_rb_no_selector)
    }

    /**
     * Replaces the adapter's list; throws if init has not run.
     */
    fun setData(list: ArrayList<ShopCartDataInfo>) {
        shopCartAdapter.setNewData(list)
    }

    fun setTotalPrice(totalPrice: String) {
        txtAmt.text = totalPrice
    }

    /**
     * Extends ShopCartAdapter's row callback, so one object serves both the rows and the bar.
     */
    interface Callback : ShopCartAdapter.ShopCartCallBack {
        fun refreshData()

        fun submitOrder()

        fun onCheckAllChanged(checked: Boolean)
    }
}
