/*
 * Holds the three text parts of an Alipay payment result as read-only vals that start empty.
 */
package com.eldalix.membership.model

class AliPayResult {
    val resultStatus = ""
    val result = ""
    val memo = ""
}
