/*
 * Holds a list of district name and ID pairs beside the shared status fields.
 */
package com.eldalix.membership.model

import java.util.ArrayList

//区县Model
class AreaDataInfo : BaseDataInfo() {
    var area_info = ArrayList<AreaListData>()
    class AreaListData {
        var areaName = ""           //区县名字
        var areaId = ""             //区县ID
    }
}
