/*
 * Rows for a sectioned cart list, each either a string header or one goods item.
 */
package com.eldalix.membership.model

import com.chad.library.adapter.base.entity.SectionEntity

class ShopCartDataInfo : SectionEntity<ShopCartListData.GoodsDataInfo> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(mShopCartContentDataInfo: ShopCartListData.GoodsDataInfo) : super(mShopCartContentDataInfo)

    /**
     * Starts checked, while GoodsDataInfo's own checkBoxStatus defaults to false.
     */
    var checkBoxStatus = true
}
