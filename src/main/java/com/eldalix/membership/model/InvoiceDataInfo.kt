/*
 * Holds a list of invoice entries, each a serializable record of string fields and one boolean
 * flag that defaults to false.
 */
package com.eldalix.membership.model

import java.io.Serializable

class InvoiceDataInfo : BaseDataInfo(){

    /**
     * Being lateinit, reading this before assignment throws UninitializedPropertyAccessException
     * instead of giving an empty list.
     */
    lateinit var invoice_info_list : ArrayList<InvoiceInfo>

    class InvoiceInfo : Serializable{
        var invoiceUserPhone : String = ""
        var invoiceName : String = ""
        var invoiceUserName : String = ""
        var userPhone : String = ""
        var invoiceType : String = ""
        var invoiceNum : String = ""
        var invoiceAddress : String = ""
        var invoiceId : String = ""
        var isSelector : Boolean = false
    }

}
