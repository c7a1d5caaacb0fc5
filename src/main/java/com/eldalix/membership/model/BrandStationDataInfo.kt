/*
 * Models the brand hall home page as a two-level tree: a list of brand types, each holding its own
 * list of brands. Both lists are vals, so their items can change but the list objects stay fixed,
 * and every text field starts empty.
 */
package com.eldalix.membership.model

import java.util.ArrayList

//            品牌馆首页
class BrandStationDataInfo : BaseDataInfo() {

    val speciesList = ArrayList<BrandType>()

    class BrandType {
        var speciesName = ""                                //品牌类型
        var speciesId = ""                                  //品牌ID
        val brandList = ArrayList<BrandStationImageDataInfo>()  //品牌内容
    }

    class BrandStationImageDataInfo {                           //品牌馆
        var brandName = ""              //品牌名字
        var brandShortName = ""         //品牌英文名字
        var brandType = ""              //品牌
        var img = ""                    //品牌图片
        var brandId = ""                //品牌ID
    }
}
