/*
 * Shows one promotion's goods list, lets the user pick up to two of them and submits an order for
 * the picked goods. The activity id passed to start() is read from the intent both when the goods
 * are loaded and when the order is built. The adapter's selection callback keeps selectedGoods and
 * sectorTwoSelected up to date. The buy button checks both and then calls submitOrder(), which
 * posts the picks and routes the result by result_code. Network calls go through apiService on the
 * ioMainTransformer, and their subscriptions are added to the shared disposables.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.NewActionAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.model.ActiveDataInfo
import com.eldalix.membership.model.ActiveDataInfo.GoodsInfo
import com.eldalix.membership.model.ActiveDataInfo.SelectorGoodsInfo
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.weight.CommonDialog
import com.eldalix.membership.weight.RulesDialog
import com.example.mylibrary.rx.RxTransformers
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_new_action.*
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody

class NewActionActivity : CostcoBaseActivity(), CustomAdapt {
    /**
     * Created in initData(); the load callback in initViews() and the selection listener both use
     * it, so a response that arrives before initData() has run would throw an uninitialized
     * lateinit error.
     */
    private lateinit var adapter: NewActionAdapter
    /**
     * Starts empty and is only the list handed to the adapter's constructor; the loaded goods
     * reach the adapter through setNewData instead.
     */
    private val goodsList = ArrayList<GoodsInfo>()
    /**
     * Built at the start of initViews() so the load callback can call loadUrl on it and the rules
     * text can show it.
     */
    private lateinit var rulesDialog: RulesDialog
    /**
     * Holds the last activity response, assigned before its result_code is checked, so it is set
     * even when the load fails with a CL code.
     */
    private lateinit var activeDataInfo: ActiveDataInfo
    /**
     * Goods the user has ticked, in order of selection. The selection listener never lets this
     * grow past two, and submitOrder() turns each entry into one line of the order.
     */
    private val selectedGoods = ArrayList<GoodsInfo>()
    /**
     * Takes the isSectorTwo flag of whichever item was toggled last, including deselections. With
     * one item picked, the buy button reads it to decide whether to confirm first.
     */
    private var sectorTwoSelected = false
    override fun setStatusBar() {
        // Pads llTitle below the status bar and asks for dark status bar icons, with 0.2 as the
        // bar alpha ImmersionBar applies on devices that cannot darken the icons.
        ImmersionBar.with(this)
            .titleBar(findViewById(R.id.llTitle), false)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    /**
     * Runs only from the buy button, after its count checks. A guest gets a login or register
     * choice and nothing is sent; otherwise the order is built, encrypted, posted and its result
     * routed.
     */
    private fun submitOrder() {
        // Returning here keeps the registerData!! reads below from running for a guest; they would
        // still throw if registerData were null while isLoggedIn is true.
        if (!MembershipApplication.isLoggedIn) {
            CommonDialog(this@NewActionActivity).build().setHint(getString(R.string.new_action_dialog_hint_06))
                .setRightText(getString(R.string.dialog_register))
                .setLeftText(getString(R.string.dialog_login))
                .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                    override fun onClick(dialog: CommonDialog) {
                        LoginActivity.start(this@NewActionActivity)
                        dialog.dismiss()
                    }
                })
                .setRightClickListener(object : CommonDialog.ButtonClickListener {
                    override fun onClick(dialog: CommonDialog) {
                        RegisterMemberNoticeActivity.start(this@NewActionActivity)
                        dialog.dismiss()
                    }
                })
                .show()
            return
        }
        val customerInfo = HashMap<String, String>().apply {
            // The unmasked phone number goes inside the encrypted customer_info, never as a plain
            // field of the request.
            put("user_phone", MembershipApplication.registerData!!.no_desensitized_phone)
            put("user_name", MembershipApplication.registerData!!.user_name)
        }
        val dataMap = HashMap<String, String>().apply {
            // The client order id is the current time to the second, so an order placed at
            // 14:05:09 gets a 14-digit id ending in 140509.
            put("client_order_id", DateUtils.formatNow("yyyyMMddHHmmss"))
            put(
                "customer_info",
                ApiHelper.encryptUserInfo(customerInfo)
            )
            // Same extra that initViews() used, so the order names the activity whose goods were
            // shown.
            put("active_id", intent.getStringExtra("activeId"))
            val selectedGoodsList = ArrayList<SelectorGoodsInfo>()
            for (item in selectedGoods) {
                val selectedItem = SelectorGoodsInfo()
                selectedItem.detailId = item.specification_id
                selectedItem.detailName = item.specification_name
                selectedItem.goodsId = item.goods_id
                // Each picked item is ordered with quantity one, so two picks mean two lines of
                // one unit each.
                selectedItem.num = "1"
                selectedItem.goodsName = item.goods_name
                selectedGoodsList.add(selectedItem)
            }
            put(
                "goods_info",
                ApiHelper.encryptGoodsInfo(selectedGoodsList)
            )
        }
        // The service code and the encrypted field map are wrapped by ApiHelper into the JSON
        // string that becomes the body.
        val postData = ApiHelper.buildRequest(
            "10025",
            dataMap
        )
        // OkHttp 3 create(MediaType, String) form; the same body object is passed on to
        // invokeCheckOrder if this call fails.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData)
        apiService.submitOrder(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(object : Consumer<OrderSubmitDataInfo> {
                override fun accept(info: OrderSubmitDataInfo) {
                    when (info.result_code) {
                        "0000" -> {
                            // The activity id is copied onto the response so the confirmation
                            // screen has it along with the order data.
                            info.activeId = intent.getStringExtra("activeId")
                            SureOrderActivity.start(this@NewActionActivity, info)
                            return
                        }
                        "CL0018" -> {
                            // This code offers a cancel button and one that opens the payment
                            // registration screen; the user stays on this page either way.
                            CommonDialog(this@NewActionActivity).build()
                                .setHint(getString(R.string.new_action_dialog_hint_05))
                                .setRightText(getString(R.string.new_action_payment))
                                .setLeftText(getString(R.string.cancel))
                                .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                                    override fun onClick(dialog: CommonDialog) {
                                        dialog.dismiss()
                                    }
                                })
                                .setRightClickListener(object : CommonDialog.ButtonClickListener {
                                    override fun onClick(dialog: CommonDialog) {
                                        RegisterPaymentActivity.startActivity(this@NewActionActivity)
                                        dialog.dismiss()
                                    }
                                })
                                .show()
                            return
                        }
                        "CL0015" -> {
                            ApiHelper.showToast(this@NewActionActivity, info.result_msg)
                            return
                        }
                        "CL0017" -> {
                            ApiHelper.showToast(this@NewActionActivity, info.result_msg)
                            // For this code the message is shown and the login screen is opened on
                            // top of this page, which stays open.
                            LoginActivity.start(this@NewActionActivity)
                            return
                        }
                    }
                    // Any code not matched above, including unknown ones, goes to the base class's
                    // generic handling.
                    super@NewActionActivity.handleBaseData(info)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // A transport or parsing error does not report to the user here; the same body
                    // is handed to invokeCheckOrder, whose handlers show the outcome.
                    invokeCheckOrder(body)
                    throwable.printStackTrace()
                    System.out.print(throwable.message)
                }

            })?.let { disposables.add(it) }
    }

    // Re-sends the order body to a second endpoint after submitting fails
    private fun invokeCheckOrder(body: RequestBody) {
        // Its result handling matches submitOrder for the shared codes, but there is no 0000
        // branch, so success falls through to the base handler and never opens the confirmation
        // screen.
        apiService.deleteAddress(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(object : Consumer<BaseDataInfo> {
                override fun accept(info: BaseDataInfo) {
                    when (info.result_code) {
                        "CL0018" -> {
                            CommonDialog(this@NewActionActivity).build()
                                .setHint(getString(R.string.new_action_dialog_hint_05))
                                .setRightText(getString(R.string.new_action_payment))
                                .setLeftText(getString(R.string.cancel))
                                .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                                    override fun onClick(dialog: CommonDialog) {
                                        dialog.dismiss()
                                    }
                                })
                                .setRightClickListener(object : CommonDialog.ButtonClickListener {
                                    override fun onClick(dialog: CommonDialog) {
                                        RegisterPaymentActivity.startActivity(this@NewActionActivity)
                                        dialog.dismiss()
                                    }
                                })
                                .show()
                            return
                        }
                        "CL0015" -> {
                            ApiHelper.showToast(this@NewActionActivity, info.result_msg)
                            return
                        }
                        "CL0017" -> {
                            ApiHelper.showToast(this@NewActionActivity, info.result_msg)
                            LoginActivity.start(this@NewActionActivity)
                            return
                        }
                    }
                    super@NewActionActivity.handleBaseData(info)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // A local failure is turned into a BaseDataInfo with code 99999 and a fixed
                    // message, so the base class reports it like a server error.
                    val dataInfo = BaseDataInfo()
                    dataInfo.result_code = "99999"
                    dataInfo.result_msg = "客户端错误！！"
                    super@NewActionActivity.handleBaseData(dataInfo)
                    throwable.printStackTrace()
                    System.out.print(throwable.message)
                }
            })?.let { disposables.add(it) }
    }

    /**
     * Fetches the activity's goods and rules link with service code 10022. Code 0000 fills the
     * list; the four listed CL codes show the server message and close the page.
     */
    override fun initViews() {
        rulesDialog = RulesDialog(this).build()
        val dataMap = HashMap<String, String>().apply {
            put("active_id", intent.getStringExtra("activeId"))
        }
        val postData = ApiHelper.buildRequest(
            "10022",
            dataMap
        )
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData)
        apiService.getActiveInfo(body)
            .compose(RxTransformers.ioMainTransformer())
            .subscribe(object : Consumer<ActiveDataInfo> {
                override fun accept(info: ActiveDataInfo) {
                    activeDataInfo = info
                    // The rules link is loaded before the code is checked, so it is loaded even
                    // for responses that close the page.
                    rulesDialog.loadUrl(activeDataInfo.active_roul_link)
                    when (activeDataInfo.result_code) {
                        "0000" -> {
                            // setNewData swaps in the server's goods list, replacing the empty
                            // goodsList given at construction.
                            adapter.setNewData(activeDataInfo.goods_info)
                            return
                        }
                        "CL0012" -> {
                            ApiHelper.showToast(this@NewActionActivity, activeDataInfo.result_msg)
                            finish()
                            return
                        }
                        "CL0013" -> {
                            ApiHelper.showToast(this@NewActionActivity, activeDataInfo.result_msg)
                            finish()
                            return
                        }
                        "CL0014" -> {
                            ApiHelper.showToast(this@NewActionActivity, activeDataInfo.result_msg)
                            finish()
                            return
                        }
                        "CL0016" -> {
                            ApiHelper.showToast(this@NewActionActivity, activeDataInfo.result_msg)
                            finish()
                            return
                        }
                    }
                    super@NewActionActivity.handleBaseData(info)
                }
            }, object: Consumer<Throwable>{
                override fun accept(throwable: Throwable) {
                    throwable.printStackTrace()
                    System.out.print(throwable.message)
                    ApiHelper.showToast(this@NewActionActivity, "客户端错误!")
                }
            })?.let { disposables.add(it) }
    }

    /**
     * Wires the adapter, the list, the rules and buy buttons, the back button and the
     * scroll-driven title bar. The selection listener runs before the buy button can read
     * selectedGoods.
     */
    override fun initData() {
        adapter = NewActionAdapter(goodsList)
        adapter.setItemSelectListener(object : NewActionAdapter.ItemSelectListener {
            // Called by the adapter when an item is toggled. txtBrandType is the row's label for
            // the chosen specification, and position lets the adapter undo a rejected tick.
            override fun onItemSelected(
                item: GoodsInfo,
                isSelected: Boolean,
                position: Int,
                txtBrandType: TextView,
                isSectorTwo: Boolean
            ) {
                sectorTwoSelected = isSectorTwo
                // A tick is accepted only while fewer than two items are held. Example: with two
                // picks, a third tick goes to the else branch, shows the limit prompt and resets
                // that row.
                if (selectedGoods.size < 2 && isSelected) {
                    selectedGoods.add(item)
                    // A sector-two item gets its default specification filled in; any other item
                    // opens a dialog to choose one.
                    if (isSectorTwo) {
                        adapter.setDefaultSpecification(txtBrandType, item)
                    } else {
                        adapter.showSpecificationDialog(txtBrandType, item)
                    }
                } else if (!isSelected) {
                    // remove() matches by equals, so a deselect only drops an item that equals a
                    // held one.
                    selectedGoods.remove(item)
                } else {
                    CommonDialog(this@NewActionActivity).build()
                        .setHint(getString(R.string.new_action_sector_two)).setRightText(getString(R.string.submit))
                        .setTitle(getString(R.string.prompt))
                        .setRightClickListener(object : CommonDialog.ButtonClickListener {
                            override fun onClick(dialog: CommonDialog) {
                                dialog.dismiss()
                            }
                        }).show()
                    // Clears the row's tick so the list matches selectedGoods, which was left at
                    // two.
                    adapter.resetSelection(position)
                }
            }
        })
        rlNewAction.layoutManager = object : LinearLayoutManager(this@NewActionActivity) {}
        rlNewAction.adapter = adapter
        txtRules.setOnClickListener { rulesDialog.show() }
        // One pick that is not sector two needs a confirmation before ordering, one sector-two
        // pick orders at once, two picks order at once, and zero picks only shows a prompt.
        btBuy.setOnClickListener {
            when (selectedGoods.size) {
                1 -> {
                    if (!sectorTwoSelected) {
                        // Only the confirm button here calls submitOrder(); the other button just
                        // closes the dialog.
                        CommonDialog(this@NewActionActivity).build()
                            .setHint(getString(R.string.new_action_dialog_hint_01))
                            .setRightClickListener(object : CommonDialog.ButtonClickListener {
                                override fun onClick(dialog: CommonDialog) {
                                    submitOrder()
                                    dialog.dismiss()
                                }
                            })
                            .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                                override fun onClick(dialog: CommonDialog) {
                                    dialog.dismiss()
                                }
                            })
                            .show()
                    } else {
                        submitOrder()
                    }
                }
                2 -> {
                    submitOrder()
                }
                else -> {
                    CommonDialog(this@NewActionActivity).build()
                        .setHint(getString(R.string.new_action_dialog_hint_04))
                        .setRightText(getString(R.string.submit))
                        .setTitle(getString(R.string.prompt))
                        .setRightClickListener(object : CommonDialog.ButtonClickListener {
                            override fun onClick(dialog: CommonDialog) {
                                dialog.dismiss()
                            }
                        }).show()
                }
            }
        }
        ivBack.setOnClickListener {
            finish()
        }
        nsView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The title background fades in over the height of rlTitleBackground and stays
                // opaque past it.
                val totalHeight = rlTitleBackground.height
                // Alpha is 255 times the scrolled fraction. Example: height 200 and scrollY 50
                // give 63.75, truncated to 63.
                if (scrollY <= totalHeight) {
                    ImmersionBar.with(this@NewActionActivity).statusBarColor(R.color.color_ff6c71)
                        .barAlpha(1f).init()
                    // Setting the colour again on every scroll event gives a fresh background
                    // before the alpha is applied.
                    rlTitleBackground.setBackgroundColor(resources.getColor(R.color.color_ff6c71))
                    var background: Drawable = rlTitleBackground.background
                    background.setAlpha((255 * (scrollY / totalHeight.toFloat())).toInt())
                } else {
                    ImmersionBar.with(this@NewActionActivity).statusBarColor(R.color.color_ff6c71)
                        .barAlpha(0f).init()
                    rlTitleBackground.setBackgroundColor(resources.getColor(R.color.color_ff6c71))
                    var background: Drawable = rlTitleBackground.background
                    background.setAlpha(255)
                }
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * With isBaseOnWidth returning true, AutoSize scales this screen's layouts to a design width
     * of 375dp.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_action
    }

    companion object {
        /**
         * The only entry point shown: the activity id travels as the activeId extra, which
         * initViews() and submitOrder() read back.
         */
        fun start(context: Context, activeId: String) {
            var starter = Intent(context, NewActionActivity::class.java)
            starter.putExtra("activeId", activeId)
            context.startActivity(starter)
        }
    }
}
