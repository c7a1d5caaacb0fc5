/*
 * Carries a list of province names and ids, which starts empty.
 */
package com.eldalix.membership.model

class ProvinceDataInfo : BaseDataInfo(){
    var  province_info = ArrayList<ProvinceListData>()
    class ProvinceListData{
        var provinceName=""
        var provinceId=""
    }
}
