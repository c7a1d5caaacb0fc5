/*
 * Binds each order row to its status text, its date and a nested list of goods shown through
 * OrderListGoodsAdapter. A tap on the row or on any goods item opens OrderDetailsActivity for that
 * order's id.
 */
package com.eldalix.membership.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.OrderDetailsActivity
import com.eldalix.membership.model.OrderListDataInfo

class OrderListAdapter(data: ArrayList<OrderListDataInfo.OrderListInfo>) :
    BaseQuickAdapter<OrderListDataInfo.OrderListInfo, BaseViewHolder>(R.layout.item_order, data) {

    /**
     * Reassigned on every bind, so it only refers to the goods adapter of the most recently bound
     * row.
     */
    private lateinit var mOrderListGoodsAdapter: OrderListGoodsAdapter

    override fun convert(helper: BaseViewHolder, item: OrderListDataInfo.OrderListInfo) {
        bindOrder(helper, item)
    }

    protected fun bindOrder(helper: BaseViewHolder, item: OrderListDataInfo.OrderListInfo) {
        helper
            .getView<LinearLayout>(R.id.llOrder)
            .setOnClickListener { openOrderDetails(item) }
        // txtOrderState is set twice; the second call replaces orderDesc, so the mapped status
        // label is what shows.
        helper
            .setText(R.id.txtOrderState, item.orderDesc)
            .setText(R.id.txtOrderState, toStatusText(item.orderStatus))
            .setText(R.id.txtOrderDate, item.order_date)
        val rlOrderGoods = helper.getView<RecyclerView>(R.id.rlOrderListGoods)
        // A fresh adapter and layout manager on each bind keep a recycled row from showing the
        // previous order's goods.
        mOrderListGoodsAdapter = OrderListGoodsAdapter(item.goods_infos)
        rlOrderGoods.layoutManager = LinearLayoutManager(mContext)
        rlOrderGoods.adapter = mOrderListGoodsAdapter
        mOrderListGoodsAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> openOrderDetails(item) }
    }

    /**
     * Maps the status code to a label, e.g. "1" gives 支付成功; any other code gives an empty string.
     */
    private fun toStatusText(orderStatus: String): String {
        return when (orderStatus) {
            "0" -> "未支付"
            "1" -> "支付成功"
            "2" -> "支付失败"
            "3" -> "支付处理中"
            else -> ""
        }
    }

    private fun openOrderDetails(info: OrderListDataInfo.OrderListInfo) {
        OrderDetailsActivity.start(mContext, info.orderId)
    }
}
