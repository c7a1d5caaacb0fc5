/*
 * Holds a list of delivery addresses beside the shared status fields. Each entry is Serializable,
 * so it can be serialized apart from the list, and it carries two fields each for province and
 * city.
 */
package com.eldalix.membership.model

import java.io.Serializable
import java.util.ArrayList

//收货地址列表
class AddressListDadaInfo : BaseDataInfo() {
    var address_detail = ArrayList<AddressDataInfo>()

    class AddressDataInfo : Serializable {
         var isSelector = false         //Item是否被选中
         var area = ""                  //地址详情
         var address = ""               //详细地址
         var pName = ""                 //省、直辖市、自治区
         var province = ""              //省、直辖市、自治区
         var city = ""                  //市、自治州、区
         var cName = ""                 //市、自治州、区
         var aName = ""                 //区县
         var userPhone = ""             //	用户手机号
         var contactorPhone = ""        //联系人电话
         var contactor = ""             //	联系人
         // Kept as a string rather than a boolean, so its value must be compared as text.
         var defaultAddressl = ""       //默认地址
         var addressId = ""             //地址id
    }
}
