/*
 * Models a shopping cart as brands that each hold their goods, and goods that hold detail entries.
 * Scalar fields are strings defaulting to empty, except the boolean checkbox flag.
 */
package com.eldalix.membership.model

class ShopCartListData : BaseDataInfo() {
    val goods_info = arrayListOf<BrandList>()

    class BrandList {
        var brand_name = ""
        var brand_id = ""
        val goods_info = arrayListOf<GoodsDataInfo>()
    }

    class GoodsDataInfo {
        var default_select = ""
        var goods_name = ""
        var shopping_num = ""
        var img_url = ""
        var shopping_id = ""
        var goodsPrice = ""
        var goods_id = ""
        var user_phone = ""
        /**
         * Boolean selection state, kept apart from the string default_select.
         */
        var checkBoxStatus = false
        var goodsDetailList = arrayListOf<GoodsDetailList>()
        var brand_name = ""
        var brand_id = ""
        var goodsAmt = ""
        var shopping_status = ""
        var shopping_desc = ""
    }

    class GoodsDetailList {
        var detailId = ""
        var detailName = ""
    }

    /**
     * Pairs a cart entry id with a selection value, the same two facts goods carry as shopping_id
     * and default_select.
     */
    class GoodsShoppingID {
        var shopping_id = ""
        var select_default = ""
    }
}
