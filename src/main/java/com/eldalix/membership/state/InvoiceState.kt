/*
 * Holds invoice info with loaded and checked flags; invoiceDataInfo throws if read before it is
 * assigned.
 */
package com.eldalix.membership.state

import com.eldalix.membership.model.InvoiceDataInfo

/**
 * 发票——数据
 */
class InvoiceState {
    var loaded = false

    lateinit var invoiceDataInfo: InvoiceDataInfo.InvoiceInfo

    var checked = false
}
