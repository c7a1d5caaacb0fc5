/*
 * Open base holding two status codes and two messages, each empty by default.
 */
package com.eldalix.membership.model

//接口返回的信息
open class BaseDataInfo {
    var return_code = ""
    var result_code = ""
    var return_msg = ""
    var result_msg = ""

}
