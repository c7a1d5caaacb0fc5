/*
 * Models a promotion with its time window, status and goods, plus the specification options for
 * each goods and a record of one chosen goods and option. It extends BaseDataInfo, so the four
 * status strings sit beside the promotion fields. Every text field starts as an empty string
 * rather than null, except shopping_id in SelectorGoodsInfo.
 */
package com.eldalix.membership.model

import java.util.ArrayList

//活动和活动列表
class ActiveDataInfo : BaseDataInfo() {
    /**
     * A val, so the list object itself is fixed, but items can still be added or removed.
     */
    val goods_info = ArrayList<GoodsInfo>()
    var active_id = ""          //活动id
    var active_type = ""        //活动类型
    var end_time = ""           //活动结束时间
    var start_time = ""         //活动开始时间
    var status = ""             //活动状态
    var active_roul_link = ""   //规则链接
    class GoodsInfo {
        var goods_name = ""         //	商品名称
        var img_url = ""            //	商品图片
        var goods_price = ""        //	商品标准
        var goods_id = ""           //	商品id
        var specification = ArrayList<Specification>()
        var goods_desc = ""         //	商品描述
        var goods_amt = ""          //	商品价格
        var specification_id = ""   //	多规格商品id
        var specification_name = "" //	多规格商品名字
    }
    class Specification{
        var is_selector = false     //是否被选中
        var detail_name = ""        //	多规格商品详情model
        var detail_id = ""
    }
    class SelectorGoodsInfo{
        var goodsId = ""            //选中的商品ID
        var detailId = ""           //选中的商品型号id
        var detailName = ""         //选中的商品名字
        var goodsName = ""          //选中的商品名称
        var num = ""                //商品数量
        var shopping_id: String? = null   //购物车ID（仅购物车结算）
    }
}
