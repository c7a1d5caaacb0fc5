/*
 * Holds user registration and profile fields, an SMS code, bank card details and membership level
 * data, all as strings that default to empty. It is Serializable so the whole record can be passed
 * around as one object.
 */
package com.eldalix.membership.model

import java.io.Serializable

class RegisterDataInfo : BaseDataInfo(),Serializable {
    var province: String=""
    var city: String= ""
    var area: String= ""
    var address: String= ""
    var gender: String= ""
    var e_mail: String= ""
    var birthday: String= ""

    var  customer_info:String=""

    var user_phone: String= ""
    var no_desensitized_phone: String= ""
    var card_no: String= ""
    var card_type: String= ""
    //发送短信验证码参数
    var sms_code: String= ""
    //银行卡参数
    var  bank_id :String=""
    var  bank_name : String=""
    var  user_name : String=""
    var  id_type : String=""
    var  id_num : String=""
    var sale_id : String=""

    //会员等级
    var user_lv : String=""
    var integral : String=""
    var card_num : String=""
}
