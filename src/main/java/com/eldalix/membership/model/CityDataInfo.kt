/*
 * Holds a list of city name and ID pairs beside the shared status fields.
 */
package com.eldalix.membership.model

import java.util.ArrayList

//市、自治州、区县model
class CityDataInfo : BaseDataInfo() {
    var city_info = ArrayList<CityListData>()

    class CityListData {
        var cityName = "" //市、自治州、区名字
        var cityId = ""   //市、自治州、区ID
    }
}
