/*
 * Carries an order's id, date and amount, each defaulting to an empty string, and is itself
 * declared Serializable.
 */
package com.eldalix.membership.model

import java.io.Serializable

class OrderIdDataInfo : BaseDataInfo(), Serializable {
    var order_id : String = ""
    var order_date : String = ""
    var orderAmt : String = ""
}
