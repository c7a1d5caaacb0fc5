/*
 * Carries the order, payment and sign identifiers, each empty until set.
 */
package com.eldalix.membership.model

class PayResultDataInfo : BaseDataInfo(){
    var order_id : String=""
    var order_pay_id : String=""
    var sign_key : String=""

}
