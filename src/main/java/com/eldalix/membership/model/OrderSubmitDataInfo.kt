/*
 * Holds the data for submitting an order: optional invoice and address details, a list of goods,
 * and order-level amounts kept as strings. The nested address, invoice and goods classes are
 * Serializable too, because Java serialization of the outer object also writes every non-transient
 * field it reaches, and a non-serializable nested value would make writing the whole order fail.
 */
package com.eldalix.membership.model

import java.io.Serializable

class OrderSubmitDataInfo : BaseDataInfo(),Serializable{
    var invoice_detail : InvoiceInfo?=null
    /**
     * Because this is lateinit, reading it before it is assigned throws
     * UninitializedPropertyAccessException; it has no empty default.
     */
    lateinit var goods_info :ArrayList<GoodsInfo>
    var address_detail : AddressDetail?=null
    var client_order_id : String=""
    /**
     * The amount, freight and weight are plain strings, so any arithmetic must parse them first.
     */
    var goods_total_amt : String=""//总金额
    var freight : String=""//运费
    var weight : String=""//总重量
    var orderAmt : String=""
    var activeId : String=""

    class AddressDetail: Serializable {
        var area: String = ""
        var address: String = ""
        var pName: String = ""
        var province: String = ""
        var city: String = ""
        var cName: String = ""
        var aName: String = ""
        var userPhone: String = ""
        var contactorPhone: String = ""
        var contactor: String = ""
        var defaultAddressl : String=""
        var addressId : String=""

    }
    class InvoiceInfo: Serializable {
        var isSelector : Boolean=false;
        var invoiceUserPhone: String = ""//电子发票
        var invoiceName : String=""
        var invoiceUserName: String = ""
        var userPhone: String = ""//电子发票
        var invoiceType: String = ""//发票类型
        var invoiceNum: String = ""//纳税人识别号
        var invoiceAddress: String = ""//发票抬头
        var invoiceId : String=""

    }
    class GoodsInfo: Serializable {
        var imgUrl: String = ""//图片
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
