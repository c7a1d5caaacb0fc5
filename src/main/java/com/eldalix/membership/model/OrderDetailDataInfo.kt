/*
 * Holds one order's details: status, date, payment and shipping strings, one delivery address and
 * a list of goods lines. Every scalar defaults to an empty string, so an unset value reads as ""
 * rather than null.
 */
package com.eldalix.membership.model

class OrderDetailDataInfo : BaseDataInfo() {


    var orderAmt: String = ""

    /**
     * This is lateinit, so unlike goods_detail it has no default and throws if read before it is
     * assigned.
     */
    lateinit var address_detail : AddressDetail
    var goods_detail: ArrayList<GoodsDetail> = arrayListOf()



    var order_status : String = ""
    var order_date : String = ""
    var pay_date : String = ""
    var pay_type : String = ""
    var express_status : String = ""
    var express_time : String = ""
    var expressOrderId : String = ""
    var express_name : String = ""
    var order_id : String = ""


    class AddressDetail {
        var area: String = ""
        var aName: String = ""
        var address: String = ""
        var province: String = ""
        var pName: String = ""
        var city: String = ""
        var cName: String = ""
        var userPhone: String = ""
        var contactorPhone: String = ""
        var contactor: String = ""
        var defaultAddressl: String = ""
        var addressId: String = ""
    }
    /**
     * Every field here is a string, including num and the price and amount fields, so callers must
     * parse them before doing arithmetic.
     */
    class GoodsDetail {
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
