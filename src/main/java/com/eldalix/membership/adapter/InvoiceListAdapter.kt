/*
 * Binds invoice entries to item_invoice rows and sends row actions out through an
 * OnInvoiceClickListener. invoiceType "0" shows a personal invoice without a tax number, and "1"
 * shows a company invoice with one. The default badge and the selection tick follow the item's
 * invoiceAddress and isSelector fields. Editing starts InvoiceManagerActivity directly, while
 * selection and deletion are left to the listener.
 */
package com.eldalix.membership.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldalix.membership.R
import com.eldalix.membership.activity.InvoiceManagerActivity
import com.eldalix.membership.model.InvoiceDataInfo

class InvoiceListAdapter(data: ArrayList<InvoiceDataInfo.InvoiceInfo>) : BaseQuickAdapter<InvoiceDataInfo.InvoiceInfo, BaseViewHolder>(R.layout.item_invoice, data) {

    private val personalType:String = "0"
    private val companyType:String = "1"

    override fun convert(helper: BaseViewHolder, item: InvoiceDataInfo.InvoiceInfo) {
        bindInvoice(helper,item)
    }

    /**
     * The content and delete click handlers read this lateinit field, so a tap before
     * setSelectorListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnSelectorInvoiceLister: OnInvoiceClickListener

    fun setSelectorListener(mOnSelectorInvoiceLister: OnInvoiceClickListener) {
        this.mOnSelectorInvoiceLister = mOnSelectorInvoiceLister
    }

    protected fun bindInvoice(helper: BaseViewHolder, item:InvoiceDataInfo.InvoiceInfo){

        // Types are compared as strings. A type other than "0" or "1" leaves the name, type, tax
        // and mobile views showing whatever this reused holder was last bound to.
        if (item.invoiceType == personalType) {
            helper.setText(R.id.txtInvoiceName,mContext.getString(R.string.invoice_name) + "  " + item.invoiceName)
                    .setText(R.id.btInvoiceType,mContext.getString(R.string.invoice_personal))
                    .setText(R.id.txtInvoiceMobile,mContext.getString(R.string.invoice_mobile_num) + ":" + item.invoiceUserPhone)

            helper.getView<TextView>(R.id.txtInvoiceTaxNum).visibility = View.GONE

        }else if (item.invoiceType == companyType){
            helper.setText(R.id.txtInvoiceName, mContext.getString(R.string.invoice_name) + "  " + item.invoiceName)
                    .setText(R.id.btInvoiceType, mContext.getString(R.string.invoice_company))
                    .setText(R.id.txtInvoiceTaxNum, mContext.getString(R.string.invoice_tax_num)+":"+item.invoiceNum)
                    .setText(R.id.txtInvoiceMobile, mContext.getString(R.string.invoice_mobile_num)+":"+item.invoiceUserPhone)

            // Visibility is set in both branches because holders are reused: a company row bound
            // after a personal one must show the tax view again.
            helper.getView<TextView>(R.id.txtInvoiceTaxNum).visibility = View.VISIBLE
        }

        // The default badge shows only when invoiceAddress equals "1"; any other value, null
        // included, hides it.
        if (item.invoiceAddress == "1") {
            helper.setVisible(R.id.btDefault,true)
        }else{
            helper.setVisible(R.id.btDefault,false)
        }

        helper.getView<LinearLayout>(R.id.content).setOnClickListener {
           mOnSelectorInvoiceLister.onItemSelected(item)
        }

        val ivItemSelector = helper.getView<ImageView>(R.id.ivItemSelector)

        if (item.isSelector){
           ivItemSelector.visibility = View.VISIBLE
        }else{
            ivItemSelector.visibility = View.GONE
        }

        helper.getView<TextView>(R.id.txtModify).setOnClickListener {
            InvoiceManagerActivity.startEdit(mContext, item)
        }

        // layoutPosition is read when the tap happens, not when the row is bound.
        helper.getView<TextView>(R.id.txtDelete).setOnClickListener {
            mOnSelectorInvoiceLister.onItemDelete(helper.layoutPosition,item)
        }
    }


    interface OnInvoiceClickListener {
        fun onItemSelected( data: InvoiceDataInfo.InvoiceInfo)
        fun onItemDelete(index: Int, data: InvoiceDataInfo.InvoiceInfo)
    }

}
