/*
 * Models goods style details as a list of goods, each linking to a DetailInfo block and a
 * DetailUrl that holds a list of link entries. Text fields default to empty strings, but detailUrl
 * and detailInfo are lateinit, so reading either before it is set throws
 * UninitializedPropertyAccessException.
 */
package com.eldalix.membership.model

import java.util.ArrayList

//商品款式信息
class CommodityDataInfo : BaseDataInfo() {
    val goods_info = ArrayList<GoodsInfo>()
    class GoodsInfo {
        var mSales = ""             //	商品总销量
        var goodsId = ""            //	商品ID
        var videOurl = ""           //	商品视频
        var freight = ""            //	商品运费
        var weight = ""             //	商品重量
        var inventory = ""          //	商品库存
        var typeDetail = ""
        var goodsType = ""          //	商品类型
        var imgUrl = ""             //	商品图片
        var brandId = ""            //	商品品牌id
        var brandName = ""          //	商品品牌名称
        var goodsPrice = ""        //	商品标签
        var goodsBrief = ""         //	商品简评
        var id = ""                 //	商品ID
        var goodsName = ""          //	商品名称
        var goodsAmt = ""           //	商品原价
        var goodsDesc = ""          //	商品详情H5链接
        lateinit var detailUrl: DetailUrl
        lateinit var detailInfo : DetailInfo
    }
    class DetailInfo {
        var Net_Wt = ""             //	商品净含量
        var expiry_date = ""        //	商品保质期
        var color = ""              //	商品颜色
        var pro_place = ""          //	商品产地
        var goodsId = ""
    }
    class DetailUrl {
        /**
         * Wraps the link list in its own object, so each link is reached as
         * detailUrl.detai_urll[i].detai_urll.
         */
        var detai_urll = ArrayList<DetailUrll>()
    }
    class DetailUrll {
        var detai_urll = ""
    }
}
