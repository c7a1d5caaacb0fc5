/*
 * Holds one product's detail as mutable fields on top of BaseDataInfo. Every text field starts as
 * an empty string, so an unset value reads as blank rather than null, and both lists start empty.
 * The nested classes give the shape of the single detail record and of the entries in each list.
 */
package com.eldalix.membership.model

/**
 * 商品详情
 */
class GoodsDetailDataInfo : BaseDataInfo() {
    var nonce_str = ""
    var freight = ""
    var goods_name = ""
    var inventory = ""
    var type_detail = ""
    var m_sales = ""
    var goods_desc = ""
    var goods_detail = arrayListOf<GoodsDetail>()
    var detail_url = arrayListOf<DetailUrl>()
    var img_url = ""
    var goods_brief = ""
    var goods_amt = ""
    var goods_price = ""
    var goods_type = ""
    var goods_status = ""
    var goods_id = ""
    /**
     * Both spike times default to "0" instead of blank, unlike the other text fields.
     */
    var spike_start_time = "0"
    var spike_end_time = "0"
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var detail_info: DetailInfo

    class DetailInfo {
        var Net_Wt = ""
        var color = ""//颜色
        var goodsId = ""
        var pro_place = ""//产地
        var expiry_date = ""//保质期
    }

    class GoodsDetail {
        var id = ""
        var goodsId = ""
        var detailUrl = ""
        var detailName = ""
        var detailId = ""
        var goodsPrice = ""
        var goodsAmt = ""
    }

    class DetailUrl {
        var id = ""
        var goodsId = ""
        var detailUrl = ""
        var detailName = ""
        var detailId = ""
        var goodsPrice = ""
        var goodsAmt = ""
    }
}
