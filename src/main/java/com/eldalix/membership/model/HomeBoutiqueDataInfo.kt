/*
 * Models a home page payload with three parts: a page code, an optional page layout whose lists
 * group image-and-link entries, brands, notices and product blocks, and a required block of timed
 * sale goods split across three days. Every field is mutable and starts with a blank or empty
 * default. page_detail may be null, so callers must check it. By contrast, spike_goods and its
 * day1 to day3 entries are lateinit and throw if read before they are assigned.
 */
package com.eldalix.membership.model

/**
 * 品牌首页
 */
class HomeBoutiqueDataInfo : BaseDataInfo() {
    var page_code = ""
    var page_detail: BoutiqueDataInfo? = null
    lateinit var spike_goods: SpikeInfo

    class BoutiqueDataInfo {
        var Top = arrayListOf<Top>()
        var boutique = arrayListOf<Boutique>()
        var bottom = arrayListOf<Bottom>()
        var brand = arrayListOf<Brand>()
        var activebrand = arrayListOf<Activebrand>()
        var notice = arrayListOf<Notice>()
        /**
         * Each newgoods entry is a Products block that carries its own nested list of Goods.
         */
        var newgoods = arrayListOf<Products>()
    }

    class SpikeInfo {
        /**
         * Unlike the string fields elsewhere, these three timings are plain Ints that default to
         * zero.
         */
        var startTime: Int = 0
        var activeAllTime = 0
        var EndTime = 0
        lateinit var day1: SpikeDataInfo
        lateinit var day2: SpikeDataInfo
        lateinit var day3: SpikeDataInfo
    }

    class SpikeDataInfo {
        var weekStartTime = ""
        var weekDay = ""
        var activeId = ""
        var goods = arrayListOf<SpikeGoods>()
    }

    class SpikeGoods {
        var inventory = ""
        var brandName = ""
        var goodsName = ""
        var goodsId = ""
        var goodsPrice = ""
        var goodsAmt = ""
        var imgUrl = ""
        var activeId = ""

    }

    class Top {
        var img = ""
        var link = ""
        var type = ""
    }

    class Boutique {
        var img = ""
        var link = ""
    }

    class Bottom {
        var notice = ""
        var link = ""
    }

    class Brand {
        var img = ""
        var link = ""
        var id = ""
    }

    class Activebrand {
        var img = ""
        var id: String = ""
    }

    class Products {
        var img = ""
        var link = ""
        var goods = arrayListOf<Goods>()
    }

    class Notice {
        var notice = ""
        var link = ""
        var type = ""
    }

    class Goods {
        var img = ""
        var price = ""
        var goodsid = ""
        var describe = ""
        var brandname = ""
    }
}
