/*
 * Holds one page of orders: the page number and page count as strings, plus a list of order
 * summaries that each hold their own goods list. Both lists default to empty, so an order with no
 * goods loops zero times instead of failing.
 */
package com.eldalix.membership.model

class OrderListDataInfo : BaseDataInfo() {

    /**
     * Compare page and page_count only after parsing them to numbers, because as text "10" sorts
     * before "9".
     */
    var page: String = ""
    var order_list: ArrayList<OrderListInfo> = arrayListOf()
    var page_count: String = ""

    class OrderListInfo {
        var finishTime: String = ""
        var orderId: String = ""
        var clientOrderId: String = ""
        var userPhone: String = ""
        var orderStatus: String = ""
        var activeId: String = ""
        var orderAmt: String = ""
        var payType: String = ""
        var createTime: String = ""
        var clientOrderTime: String = ""
        var finishDate: String = ""
        var orderCode: String = ""
        var order_date: String = ""
        var orderDesc: String = ""
        var createDate: String = ""

        var goods_infos: ArrayList<GoodsInfo> = arrayListOf()
    }

    /**
     * Has the same fields as OrderDetailDataInfo.GoodsDetail, but it is a separate type, so
     * neither can be assigned to the other.
     */
    class GoodsInfo {
        var imgUrl: String = ""
        var detailName: String = ""
        var goodsId: String = ""
        var num: String = ""
        var goodsPrice: String = ""
        var detailId: String = ""
        var goodsName: String = ""
        var goodsAmt: String = ""
        var GoodsAllAmt: String = ""
    }


}
