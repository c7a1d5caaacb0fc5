/*
 * Carries a single sms_detail string, which is empty until assigned.
 */
package com.eldalix.membership.model

class SmsCodeDataInfo : BaseDataInfo(){
    var sms_detail :String=""
}
