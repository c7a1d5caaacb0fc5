/*
 * Shows the signed-in member's shopping cart grouped by brand and keeps it in step with the
 * server. requestShopCart fetches the cart, and bindShopCartData flattens it into shopCartItems,
 * one brand row followed by its goods rows, then recomputes totalPrice and the select-all state
 * before handing everything to ShopCartView. Checkbox, quantity and delete events come back
 * through the callback overrides. Each of these posts a change and, when the server answers
 * "0000", calls requestShopCart again so rows and total are rebuilt from the reply. submitOrder
 * sends the selected goods whose shopping_status is "1" and opens order confirmation; each request
 * carries the same encrypted customer_info built from MembershipApplication.registerData.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent

import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.ShopCartAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.model.ActiveDataInfo
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.model.ShopCartDataInfo
import com.eldalix.membership.model.ShopCartListData
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.weight.CommonDialog
import com.eldalix.membership.weight.ShopCartView
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import com.google.gson.Gson
import io.reactivex.Flowable

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_shop_cart.*

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Implements both ShopCartAdapter.ShopCartCallBack and ShopCartView.Callback, and passes itself to
 * viewShopCart.init, so the row and bottom-bar events arrive in the overrides below.
 */
class ShopCartActivity: CostcoBaseActivity(), ShopCartAdapter.ShopCartCallBack, ShopCartView.Callback {

    /**
     * Assigned only in initViews; any method that touches it before then throws, because it is
     * lateinit.
     */
    private lateinit var viewShopCart: ShopCartView

    /**
     * Sum of price times quantity over goods the server reported as selected and whose
     * shopping_status is not "2", as of the last bind. Local checkbox toggles leave it unchanged
     * until the refreshed cart is bound, and submitOrder refuses to send while it is zero or less.
     */
    private var totalPrice = 0.0

    /**
     * Flat row list in which each brand row is directly followed by that brand's goods rows. It is
     * cleared and refilled in place, and the same instance goes to viewShopCart.init and setData.
     */
    private val shopCartItems = arrayListOf<ShopCartDataInfo>()

    /**
     * Serializes the lists of shopping_id maps into JSON before ApiHelper.encryptJson.
     */
    private val gson = Gson()

    companion object{

        // No extras are put on the Intent; the screen builds its content from its own requests.
        fun start(context: Context){
            val intent = Intent(context, ShopCartActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.fragment_shop_cart

    override fun initTitleBar(viewTitleBar: TitleBar) {
        super.initTitleBar(viewTitleBar)
        viewTitleBar.setTitleText(getString(R.string.shop_cart))
        viewTitleBar.setLeftImage(R.mipmap.icon_to_left)
        viewTitleBar.setLeftClickListener { finish() }
        // The title bar's view is added to the llTitle container from the layout only after it has
        // been configured.
        llTitle.addView(viewTitleBar.titleBarView)
    }

    override fun initViews() {
        viewShopCart = ShopCartView(this)
        flShopCart.addView(viewShopCart.getView(this))
        // The list is still empty here; bindShopCartData fills it later.
        viewShopCart.init(shopCartItems, this)
        // The spinner is cleared first; the requestShopCart call reached through refreshData turns
        // it back on at subscription and off when the request ends, through prepare.
        refreshShopCart.setOnRefreshListener {
            refreshShopCart.isRefreshing = false
            refreshData()
        }
    }

    /**
     * Rebuilds rows and total from a successful cart response. Example: brand A with goods x
     * (goodsAmt 12.5, shopping_num 2, default_select "0", shopping_status "1") and goods y
     * (default_select "1") gives rows [A, x, y] and totalPrice 25.0. Header A ends up unchecked
     * because y is unselected, so select-all is off, and the label reads "¥25.00".
     */
    private fun bindShopCartData(data: ShopCartListData){
        shopCartItems.clear()
        totalPrice = 0.0
        data.goods_info.forEach { goodsInfo ->
            val head = ShopCartDataInfo(true,goodsInfo.brand_name.toString())
            // The brand row starts checked and is unchecked by any goods in its group that the
            // server reports as not selected.
            head.checkBoxStatus = true
            shopCartItems.add(head)
            goodsInfo.goods_info.forEach{goods ->
                val goodsItem = ShopCartDataInfo(goods)
                shopCartItems.add(goodsItem)
                val price = goods.goodsAmt.toDouble()
                // default_select "0" means selected; updateSelectStatus writes these same codes
                // back.
                goods.checkBoxStatus = goods.default_select == "0"
                if (goods.default_select == "0"){//选中状态
                    //不可购状态
                    if (goods.shopping_status == "2")
                        // return@forEach acts as a continue for the inner loop. Selected
                        // status-"2" goods stay checked and keep their brand row checked, but add
                        // nothing to totalPrice.
                        return@forEach
                    totalPrice += price * goods.shopping_num.toInt()
                } else{
                    head.checkBoxStatus = false
                }

            }
        }
        //是否全选 bottom
        var checkAll = true
        // return@breaking leaves the run block, which ends the forEach at the first unchecked row.
        run breaking@{
            // Select-all is on only when every row is checked and every non-null t is checked; an
            // empty cart therefore leaves checkAll true.
            shopCartItems.forEach { item ->
                if ((!item.checkBoxStatus)||(item.t != null && !item.t.checkBoxStatus)) {
                    checkAll = false
                    return@breaking
                }
            }
        }

        // Select-all state, rows and formatted total are pushed together so the bottom bar matches
        // the list.
        viewShopCart.setCheckAll(checkAll)
        viewShopCart.setData(shopCartItems)
        viewShopCart.setTotalPrice("¥%.2f".format(totalPrice))
    }

    override fun initData() {
    }

    override fun refreshData() {
        requestShopCart()
    }

    /**
     * 加载提示：isShow 时订阅即显示下拉刷新的转圈，toDismiss 时请求结束后收起
     */
    private fun <T> Flowable<T>.prepare(isShow: Boolean = true, toDismiss: Boolean = true): Flowable<T> =
        doOnSubscribe { if (isShow) refreshShopCart.isRefreshing = true }
            .doFinally { if (toDismiss) refreshShopCart.isRefreshing = false }

    /**
     * isShow and toDismiss pass straight to prepare. The refreshes after edits use (false, true),
     * so no spinner appears but any showing one is still hidden.
     */
    private fun requestShopCart(isShow: Boolean = true, toDismiss: Boolean = true){
        val customerInfo = HashMap<String, String>()
        // registerData is asserted non-null, so every request here requires a logged-in user.
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        // The body comes from ApiHelper.buildRequest with a request code and the data map and is
        // posted as JSON; the other requests in this class follow the same steps with their own
        // codes.
        val body = ApiHelper.buildRequest("10036", data)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
        val observable = apiService.shopCartData(requestBody).compose(RxTransformers.ioMainTransformer())
            .prepare(isShow, toDismiss)
        observable.subscribe { t: ShopCartListData ->
            when (t.result_code) {
                "0000" -> {
                    bindShopCartData(t)
                }
                "CL0036" -> {//购物车为空
                    // For the empty-cart code the rows and total are reset and select-all is
                    // forced off. bindShopCartData is not used here, since its check over an empty
                    // list would yield true.
                    shopCartItems.clear()
                    totalPrice = 0.0
                    viewShopCart.setCheckAll(false)
                    viewShopCart.setData(shopCartItems)
                    viewShopCart.setTotalPrice("¥%.2f".format(totalPrice))
                }
                else -> {
                    handleBaseData(t)
                }
            }
        }
    }

    //提交订单
    override fun submitOrder() {
        // Uses totalPrice from the last bound response, so it also blocks when only status-"2"
        // goods are selected; in that case the total is 0.0.
        if (totalPrice <= 0){
            ApiHelper.showToast(this,"请选择商品")
            return
        }

        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        // Built from the current time with the pattern yyyyMMddHHmmss, so it has one-second
        // resolution.
        data["client_order_id"] = DateUtils.formatNow("yyyyMMddHHmmss")
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        val goodsInfoList = ArrayList<ActiveDataInfo.SelectorGoodsInfo>()
        // Picks rows whose t has default_select "0" and shopping_status exactly "1". It reads
        // default_select, not checkBoxStatus, and skips rows whose t is null.
        shopCartItems.forEach { item ->
            if (item.t != null && item.t.default_select == "0"&& item.t.shopping_status == "1"){
                val selectorGoodsInfo = ActiveDataInfo.SelectorGoodsInfo()
                // Only the first entry of goodsDetailList is read, so each sent goods needs at
                // least one detail.
                selectorGoodsInfo.detailId = item.t.goodsDetailList[0].detailId
                selectorGoodsInfo.detailName = item.t.goodsDetailList[0].detailName
                selectorGoodsInfo.goodsId = item.t.goods_id
                selectorGoodsInfo.num = item.t.shopping_num
                selectorGoodsInfo.goodsName =  item.t.goods_name
                selectorGoodsInfo.shopping_id =  item.t.shopping_id
                goodsInfoList.add(selectorGoodsInfo)
            }
        }
        data["goods_info"] = ApiHelper.encryptGoodsInfo(goodsInfoList)
        val body = ApiHelper.buildRequest("10025", data)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
        val observable = apiService.submitOrder(requestBody).compose(RxTransformers.ioMainTransformer())
        val disposable = observable.subscribe ({ t: OrderSubmitDataInfo ->
            when(t.result_code){
                "0000"->{//提交订单信息成功
                    // The whole response is passed on to the confirmation screen.
                    SureOrderActivity.start(this@ShopCartActivity,t)
                }
                "CL0017"->{//登录过期
                    ApiHelper.showToast(this@ShopCartActivity, t.result_msg)
                    LoginActivity.start(this@ShopCartActivity)
                }
                "CL0018"->{//未注册
                    // A two-button dialog: the right button opens RegisterPaymentActivity and then
                    // dismisses; the left one only dismisses.
                    CommonDialog(this@ShopCartActivity)
                        .build()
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
                                RegisterPaymentActivity.startActivity(this@ShopCartActivity)
                                dialog.dismiss()
                            }
                        })
                        .show()
                }
                else->{
                    handleBaseData(t)
                }
            }

        }, { e: Throwable ->
            e.printStackTrace()
            // The message is printed to standard output before the fallback request is made.
            val msg = e.message
            print(msg)

            // On a transport failure the same request body is posted to deleteAddress and its result
            // goes to handleBaseData.
            postError(requestBody)
        })
        // Only this subscription is added to disposables; the other requests in this class keep
        // theirs unregistered.
        disposables.add(disposable)

    }
    /**
     * Uses prepare with its defaults, so the spinner shows while this request runs and hides when
     * it ends. Every result, success included, goes to handleBaseData.
     */
    private fun postError(requestBody: RequestBody){
        val observable = apiService
            .deleteAddress(requestBody)
            .compose(RxTransformers.ioMainTransformer())
            .prepare()
        observable.subscribe { t: BaseDataInfo ->
            handleBaseData(t)
        }
    }

    /**
     * 修改商品选中状态
     */
    override fun onHeadCheckChanged(checked: Boolean, position: Int) {
        // Walks the rows after position up to the first row whose t is null, skipping
        // shopping_status "2". It sets their checkBoxStatus locally and sends all their ids in one
        // update. Example: rows [A, x, y(status "2"), B, z] with position 0 send only x. If no row
        // qualifies, an empty list is still sent.
        val updateList = arrayListOf<String>()
        if (checked){
            run breaking@{
                for (index in position + 1 until shopCartItems.size) {
                    if (shopCartItems[index].t == null) return@breaking
                    if (shopCartItems[index].t.shopping_status != "2") {
                        updateList.add(shopCartItems[index].t.shopping_id)
                        shopCartItems[index].t.checkBoxStatus = checked
                    }
                }
            }
        }else{
            run breaking@{
                for (index in position + 1 until shopCartItems.size) {
                    if (shopCartItems[index].t == null) return@breaking
                    if (shopCartItems[index].t.shopping_status != "2") {
                        updateList.add(shopCartItems[index].t.shopping_id)
                        shopCartItems[index].t.checkBoxStatus = checked
                    }
                }
            }
        }
        // The local change is rendered at once; updateSelectStatus reloads from the server only
        // when the update succeeds.
        updateSelectStatus(updateList,checked)
        viewShopCart.setData(shopCartItems)
    }

    override fun onQuantityChanged(isAdd:Boolean, quantity: Int, mShopCartContentDataInfo: ShopCartListData.GoodsDataInfo) {
        // The value sent as shopping_num is the new quantity from the row, not one read from
        // mShopCartContentDataInfo, and isAdd is not used here.
        updateGoodsNum(mShopCartContentDataInfo.shopping_id,quantity.toString())
    }

    /**
     * 修改商品数量
     */
    private fun updateGoodsNum(shopping_id: String, shopping_num: String){
        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        data["shopping_id"] = shopping_id
        // The new quantity is sent as its decimal string; 3 becomes "3".
        data["shopping_num"] = shopping_num
        val body = ApiHelper.buildRequest("10037", data)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
        // Like the other edits, this goes through apiService.deleteAddress with its own request
        // code. prepare(false) hides the spinner when the request ends without showing it first.
        val observable = apiService.deleteAddress(requestBody).compose(RxTransformers.ioMainTransformer())
            .prepare(false)
        observable.subscribe { t: BaseDataInfo ->
            when(t.result_code){
                "0000"->{
                    //刷新购物车
                    requestShopCart(false,true)
                }
                "CL0028"->{
                    //刷新购物车
                    requestShopCart(false,true)
                    // For CL0028 the cart is reloaded and the response is also passed to
                    // handleBaseData.
                    handleBaseData(t)
                }
                else->{
                    handleBaseData(t)
                }
            }
        }
    }


    /**
     * 修改商品商品选中状态
     */
    override fun onCheckAllChanged(checked: Boolean) {
        // Sets checkBoxStatus on every row, brand rows included. It changes t and sends the id
        // only for rows whose shopping_status is not "2", so those keep their earlier state.
        val updateList = arrayListOf<String>()
        shopCartItems.forEach {
            it.checkBoxStatus = checked
            if (it.t != null && it.t.shopping_status != "2") {
                updateList.add(it.t.shopping_id)
                it.t.checkBoxStatus = checked
            }
        }
        updateSelectStatus(updateList,checked)
        viewShopCart.setData(shopCartItems)
    }

    /**
     * 修改商品商品选中状态
     */
    override fun onGoodsCheckChanged(checked: Boolean, shoppingId: String) {
        // shopCartItems is not changed here; the new state reaches the list through the reload
        // that follows a successful update.
        updateSelectStatus(arrayListOf(shoppingId),checked)
    }

    private fun updateSelectStatus(shopping_ids: ArrayList<String>,checked: Boolean) {
        val updateList = arrayListOf<HashMap<String, String>>()
        shopping_ids.forEach {
            val selecteMap= HashMap<String, String>()
            selecteMap["shopping_id"] = it
            // Maps checked to "0" and unchecked to "1", the same codes bindShopCartData reads from
            // default_select. Example: ids [a, b] with checked true give two maps, each holding
            // its shopping_id and select_default "0".
            selecteMap["select_default"] = if (checked) "0" else "1"
            updateList.add(selecteMap)
        }

        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        // The list becomes a JSON array, is encrypted, and has its line breaks removed so the
        // shopping_id field holds a single line.
        data["shopping_id"] = ApiHelper.encryptJson(gson.toJson(updateList)).replace("\n","")
        val body = ApiHelper.buildRequest("10040", data)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
        val observable = apiService.deleteAddress(requestBody).compose(RxTransformers.ioMainTransformer())
            .prepare(false)
        observable.subscribe { t: BaseDataInfo ->
            when(t.result_code){
                "0000"->{
                    //刷新购物车
                    requestShopCart(false,true)
                }else->{
                handleBaseData(t)
            }
            }
        }
    }

    /**
     * 删除购物车商品
     */
    override fun onDelete(mShopCartContentDataInfo: ShopCartListData.GoodsDataInfo) {
        // Even a single deletion is sent as a one-element list of maps holding shopping_id, the
        // same shape updateSelectStatus uses but without select_default.
        val shoppingIdList = arrayListOf<HashMap<String,String>>()
        val mapId = HashMap<String, String>()
        mapId["shopping_id"] = mShopCartContentDataInfo.shopping_id
        shoppingIdList.add(mapId)
        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val data = HashMap<String, String>()
        data["customer_info"] = ApiHelper.encryptUserInfo(customerInfo)
        data["shopping_id"] = ApiHelper.encryptJson(gson.toJson(shoppingIdList)).replace("\n","")
        val body = ApiHelper.buildRequest("10039", data)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)
        val observable = apiService.deleteAddress(requestBody).compose(RxTransformers.ioMainTransformer())
            .prepare(false)
        // After a successful delete the whole cart is reloaded, which rebuilds the rows, the
        // select-all state and the total.
        observable.subscribe { t: BaseDataInfo ->
            when(t.result_code){
                "0000"->{
                    //刷新购物车
                    requestShopCart(false,true)
                }
                else->{
                    handleBaseData(t)
                }
            }
        }
    }


}
