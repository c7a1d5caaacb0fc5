/*
 * Lets a member create, edit or delete one invoice title, either personal or company, and sends
 * the result to the server. The launcher picks the mode. startEdit passes an existing invoice as
 * the "invoiceData" extra, which initViews stores in invoiceInfo and hasInvoiceData. startAdd sets
 * "isAdd", and initData then hides the delete action. initData fills the form from
 * MembershipApplication.registerData or from the stored invoice, and switchInvoiceType reshapes
 * the form for the mode held in invoiceType. submitInvoice and deleteInvoice both build an
 * encrypted customer_info map and wrap it in a JSON request body; on result code "0000" they post
 * an InvoiceState on EventBus and finish.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.state.InvoiceState
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.InvoiceDataInfo
import com.eldalix.membership.weight.SwitchView
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class InvoiceManagerActivity : CostcoBaseActivity() {

    /**
     * Set by initTitleBar. Because it is lateinit, initTitleBar must run before initData reads it,
     * or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var rightTitle: TextView
    /**
     * Non-null only when the screen is launched through startEdit. hasInvoiceData becomes true at
     * the same moment, and submitInvoice uses that flag to choose between the edit and add
     * requests.
     */
    private var invoiceInfo: InvoiceDataInfo.InvoiceInfo? = null
    private var hasInvoiceData: Boolean = false

    //0：个人；1：公司
    private var invoiceType: String = "0"

    override fun initViews() {

        // The extra is fetched twice. The cast assumes the value is an
        // InvoiceDataInfo.InvoiceInfo, which is what startEdit supplies.
        if (intent.getSerializableExtra("invoiceData") != null) {
            invoiceInfo = intent.getSerializableExtra("invoiceData") as InvoiceDataInfo.InvoiceInfo
            hasInvoiceData = true
        }
    }

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.invoice_add_new))
        viewTitleBar.setRightText(getString(R.string.delete))
        // Dereferences invoiceInfo with !!, so the click only works in edit mode; in add mode
        // initData hides this text.
        viewTitleBar.setRightClickListener(View.OnClickListener { deleteInvoice(invoiceInfo!!) })
        rightTitle = viewTitleBar.getRightText()
        findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_incoice
    }

    override fun initData() {

        // Fills the form with the registered user's name and undesensitized phone by default.
        // registerData must be non-null here, or !! throws.
        findViewById<EditText>(R.id.etInvoiceName).setText(MembershipApplication.registerData!!.user_name)
        findViewById<EditText>(R.id.etInvoiceMobile).setText(MembershipApplication.registerData!!.no_desensitized_phone)

        findViewById<TextView>(R.id.btnPersonal).setOnClickListener {
            invoiceType = "0"
            switchInvoiceType(invoiceType)

        }
        findViewById<TextView>(R.id.btnCompany).setOnClickListener {
            invoiceType = "1"
            switchInvoiceType(invoiceType)

        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            submitInvoice()
        }


        if (invoiceInfo != null) {
            // In edit mode both type buttons are disabled, so an existing invoice keeps its type.
            findViewById<TextView>(R.id.btnCompany).isEnabled = false
            findViewById<TextView>(R.id.btnPersonal).isEnabled = false

            when (invoiceInfo!!.invoiceType) {
                "0" -> {
                    // switchInvoiceType("0") first overwrites the fields with the account's data,
                    // so the stored name and phone must be written after it; reversing the order
                    // would lose them. invoiceType needs no assignment here because its default is
                    // already "0".
                    switchInvoiceType("0")
                    findViewById<EditText>(R.id.etInvoiceName).setText(invoiceInfo!!.invoiceName)
                    findViewById<EditText>(R.id.etInvoiceMobile).setText(invoiceInfo!!.invoiceUserPhone)
                }
                "1" -> {
                    invoiceType = "1"
                    // In company mode switchInvoiceType clears the name and phone fields, which is
                    // why all three stored values are written after the call.
                    switchInvoiceType("1")
                    findViewById<EditText>(R.id.etInvoiceName).setText(invoiceInfo!!.invoiceName)
                    findViewById<EditText>(R.id.etInvoiceMobile).setText(invoiceInfo!!.invoiceUserPhone)
                    findViewById<EditText>(R.id.etInvoiceTaxNum).setText(invoiceInfo!!.invoiceNum)
                }
            }

            // The switch is on when invoiceAddress is "1". submitInvoice writes the same field
            // back as "1" or "0".
            findViewById<SwitchView>(R.id.swInvoiceDefault).setState(invoiceInfo!!.invoiceAddress == "1")
        }

        // startEdit never sets isAdd, so the delete action stays visible only when editing.
        if (intent.getBooleanExtra("isAdd", false))
            rightTitle.visibility = View.GONE

    }

    /**
     * Restyles the two type buttons so the selected one uses invoice_default_bg with white text,
     * and shows or hides the tax-number row and its divider. Personal mode refills name and phone
     * from the account and locks the name field. Company mode empties both fields, sets company
     * hints and enables both for input.
     */
    private fun switchInvoiceType(type: String) {
        when (type) {
            "0" -> {
                //个人
                findViewById<TextView>(R.id.btnCompany).setBackgroundColor(resources.getColor(R.color.color_ffffff))
                findViewById<TextView>(R.id.btnCompany).setTextColor(resources.getColor(R.color.color_000000))

                findViewById<TextView>(R.id.btnPersonal).setBackgroundResource(R.drawable.invoice_default_bg)
                findViewById<TextView>(R.id.btnPersonal).setTextColor(resources.getColor(R.color.color_ffffff))

                findViewById<EditText>(R.id.etInvoiceName).setText(MembershipApplication.registerData!!.user_name)
                findViewById<EditText>(R.id.etInvoiceMobile).setText(MembershipApplication.registerData!!.no_desensitized_phone)
                findViewById<View>(R.id.line).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llInvoiceTaxNum).visibility = View.GONE
                findViewById<TextView>(R.id.txtInvoiceNameType).text = "姓名"
                findViewById<EditText>(R.id.etInvoiceName).isEnabled = false

            }
            "1" -> {
                //公司
                findViewById<TextView>(R.id.btnPersonal).setBackgroundColor(resources.getColor(R.color.color_ffffff))
                findViewById<TextView>(R.id.btnPersonal).setTextColor(resources.getColor(R.color.color_000000))

                findViewById<TextView>(R.id.btnCompany).setBackgroundResource(R.drawable.invoice_default_bg)
                findViewById<TextView>(R.id.btnCompany).setTextColor(resources.getColor(R.color.color_ffffff))

                findViewById<EditText>(R.id.etInvoiceName).setText("")
                findViewById<EditText>(R.id.etInvoiceMobile).setText("")

                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llInvoiceTaxNum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtInvoiceNameType).text = "公司名称"
                findViewById<EditText>(R.id.etInvoiceName).hint = "请输入公司名称"
                findViewById<EditText>(R.id.etInvoiceMobile).hint = "请输入收票人手机号码"
                findViewById<EditText>(R.id.etInvoiceMobile).isEnabled = true
                findViewById<EditText>(R.id.etInvoiceName).isEnabled = true


            }
        }
    }

    private fun submitInvoice() {
        // The checks run in form order and stop at the first empty field with a toast: name, then
        // tax number (company only), then mobile. For example, a company entry with a name but no
        // tax number shows the tax-number message and sends nothing.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etInvoiceName).text)) {
            ApiHelper.showToast(this, getString(R.string.invoice_please_input_company))
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etInvoiceTaxNum).text) && invoiceType == "1") {

            ApiHelper.showToast(this, getString(R.string.invoice_please_input_company_tax_num))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etInvoiceMobile).text)) {
            ApiHelper.showToast(this, getString(R.string.invoice_please_input_mobile_num))
            return
        }

        val invoiceParams = HashMap<String, String>()

        val customerInfoMap = HashMap<String, String>()

        customerInfoMap["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfoMap["user_name"] = MembershipApplication.registerData!!.user_name

        // Both the submit and delete requests carry the account's phone and name, encrypted by
        // ApiHelper.encryptUserInfo, under customer_info.
        invoiceParams["customer_info"] = ApiHelper.encryptUserInfo(customerInfoMap)

        // For a company, the entered name and tax number are sent, while invoiceUserName and
        // invoiceUserPhone come from the registered account rather than the form. For a person,
        // the form's name and mobile are sent.
        if (invoiceType == "1") {
            //公司
            invoiceParams["invoiceName"] = findViewById<EditText>(R.id.etInvoiceName).text.toString()
            invoiceParams["invoiceNum"] = findViewById<EditText>(R.id.etInvoiceTaxNum).text.toString()
            invoiceParams["invoiceUserName"] = MembershipApplication.registerData!!.user_name
            invoiceParams["invoiceUserPhone"] = MembershipApplication.registerData!!.no_desensitized_phone

        } else if (invoiceType == "0") {
            //个人
            invoiceParams["invoiceUserName"] = findViewById<EditText>(R.id.etInvoiceName).text.toString()
            invoiceParams["invoiceUserPhone"] = findViewById<EditText>(R.id.etInvoiceMobile).text.toString()
        }

        invoiceParams["invoiceAddress"] = if (findViewById<SwitchView>(R.id.swInvoiceDefault).state == SwitchView.STATE_SWITCH_ON) "1" else "0"
        invoiceParams["invoiceType"] = invoiceType

        val joinString: String


        // Editing adds the existing invoiceId and uses request code "10029"; a new invoice uses
        // "10027" and sends no id.
        if (hasInvoiceData) {
            invoiceParams["invoiceId"] = invoiceInfo!!.invoiceId
            joinString = ApiHelper.buildRequest("10029", invoiceParams)

        } else {
            joinString = ApiHelper.buildRequest("10027", invoiceParams)


        }

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), joinString)

        // ioMainTransformer runs the call off the main thread and delivers results on it, so both
        // callbacks may touch views and call finish.
        disposables.add(apiService.deleteAddress(body)
                .compose(RxTransformers.ioMainTransformer<BaseDataInfo>())
                .subscribe(Consumer<BaseDataInfo> { info ->
                    if (info.result_code == "0000") {
                        ApiHelper.showToast(this, info.result_msg)
                        // This InvoiceState has loaded set and no invoiceDataInfo, unlike the one
                        // from deleteInvoice, so listeners can tell a save from a delete.
                        var state: InvoiceState = InvoiceState()
                        state.loaded = true
                        EventBus.getDefault().post(state)
                        finish()
                    } else {
                        // Any other result code is passed to the base class's handleBaseData, and
                        // the screen stays open.
                        handleBaseData(info)
                    }
                }, Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                    val message = throwable.message
                    print(message)
                    // A network or parsing failure prints the trace and shows a generic error
                    // toast without closing the screen, so the user can submit again.
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))

    }

    companion object {
        /**
         * Opens the screen in edit mode. invoiceInfo travels as a Serializable extra and is read
         * back by getSerializableExtra in initViews.
         */
        fun startEdit(context: Context, invoiceInfo: InvoiceDataInfo.InvoiceInfo) {
            var intent = Intent(context, InvoiceManagerActivity::class.java)
            intent.putExtra("invoiceData", invoiceInfo)
            context.startActivity(intent)
        }

        /**
         * Opens an empty form in add mode, with the delete action hidden.
         */
        fun startAdd(context: Context) {
            var intent = Intent(context, InvoiceManagerActivity::class.java)
            intent.putExtra("isAdd", true)
            context.startActivity(intent)
        }
    }

    /**
     * Sends request code "10030" with customer_info and the invoice's id. On "0000" it posts an
     * InvoiceState carrying the deleted invoice and closes the screen.
     */
    private fun deleteInvoice(deleteInfo: InvoiceDataInfo.InvoiceInfo) {

        val invoiceParams = HashMap<String, String>()
        val customerInfoMap = HashMap<String, String>()

        customerInfoMap["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfoMap["user_name"] = MembershipApplication.registerData!!.user_name

        invoiceParams["customer_info"] = ApiHelper.encryptUserInfo(customerInfoMap)
        invoiceParams["invoiceId"] = deleteInfo.invoiceId
        val joinString = ApiHelper.buildRequest("10030", invoiceParams)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), joinString)

        disposables.add(apiService.deleteAddress(body)
                .compose(RxTransformers.ioMainTransformer<BaseDataInfo>())
                .subscribe(Consumer<BaseDataInfo> { info ->
                    if (info.result_code == "0000") {
                        var state = InvoiceState()
                        state.loaded = true
                        state.invoiceDataInfo = deleteInfo
                        EventBus.getDefault().post(state)
                        finish()
                    } else {
                        handleBaseData(info)
                    }
                }, Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                    val message = throwable.message
                    print(message)
                    ApiHelper.showToast(this, "应用错误，请联系客服")
                }))
    }
}
