/*
 * Shows one order's details. The start method puts an order id in the intent, and initViews sends
 * it to apiService.getOrderDetail together with user data from MembershipApplication.registerData
 * and today's date. When the result code is "0000", the response is stored in
 * mOrderDetailDataInfo, its goods fill the RecyclerView through OrderDetailsListAdapter, and
 * bindOrderDetails writes the other fields into text views. Any other code goes to handleBaseData.
 */
package com.eldalix.membership.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.OrderDetailsListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.model.OrderDetailDataInfo
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_order_details.*
import okhttp3.MediaType
import okhttp3.RequestBody

class OrderDetailsActivity : CostcoBaseActivity() {
	companion object {
		/**
		 * The id is stored under the extra key "order", and initViews reads it back with that key,
		 * so both places must use the same key.
		 */
		fun start(context: Context, orderID: String) {
			val intent = Intent(context, OrderDetailsActivity::class.java)
			intent.putExtra("order", orderID)
			context.startActivity(intent)
		}
	}


	override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }


	/**
	 * This empty list is handed to the adapter when it is created; a loaded response replaces the
	 * adapter's data with goods_detail through setNewData.
	 */
	private val goodsList=ArrayList<OrderDetailDataInfo.GoodsDetail>()
	private lateinit var mOrderDetailsListAdapter: OrderDetailsListAdapter
	override fun initTitleBar(viewTitleBar: TitleBar) {
		super.initTitleBar(viewTitleBar)
		viewTitleBar.setTitleText(getString(R.string.order_details))
		findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
	}

	/**
	 * This creates the adapter that the response callback in initViews uses; the field is
	 * lateinit, so a response handled before this ran would throw.
	 */
	override fun initData() {
		mOrderDetailsListAdapter = OrderDetailsListAdapter(goodsList)
		rlOlderList.layoutManager = LinearLayoutManager(this)
		rlOlderList.adapter = mOrderDetailsListAdapter
	}

	override fun initViews() {

		val map = mutableMapOf<String, String>()
		// Both values are read with !!, so this screen needs registerData to be set before it
		// opens, or it throws a NullPointerException.
		map["user_phone"]= MembershipApplication.registerData!!.no_desensitized_phone
		map["user_name"]= MembershipApplication.registerData!!.user_name
		// The phone and name map goes through ApiHelper.encryptUserInfo, and only the returned
		// string is sent, as customer_info.
		val customerStr = ApiHelper.encryptUserInfo(map)
		val params=mutableMapOf<String, String>()
		params["customer_info"]=customerStr
		params["order_id"]=intent.getStringExtra("order")
		params["order_date"]= DateUtils.formatNow("yyyyMMdd")

		// ApiHelper.buildRequest combines the request code "10008" and the parameters into the
		// string that becomes the JSON body.
		val baseReqStr = ApiHelper.buildRequest("10008", params)


		val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baseReqStr)
		val initApi: Flowable<OrderDetailDataInfo> = apiService.getOrderDetail(body)
			.compose(RxTransformers.ioMainTransformer())
		disposables.add(initApi.subscribe(
			{
				when(it.result_code){

					"0000"->{
						// This must be assigned before bindOrderDetails runs, because that method
						// reads this lateinit field.
						mOrderDetailDataInfo=it
						mOrderDetailsListAdapter.setNewData(it.goods_detail)
						bindOrderDetails()
					}

					else->{
						handleBaseData(it)
					}
				}

			},
			{
				// After a failure the list stays empty and only a fixed toast appears; nothing
				// retries the request.
				it.printStackTrace()
				System.out.print(it.message)
				ApiHelper.showToast(this@OrderDetailsActivity, "客户端错误!")
			}
		))

	}

	private fun bindOrderDetails(){
		findViewById<TextView>(R.id.txtName).text = mOrderDetailDataInfo.address_detail.contactor + "  " + mOrderDetailDataInfo.address_detail.contactorPhone
		// The address line puts six spaces after pName and joins cName, aName and address with no
		// separator.
		findViewById<TextView>(R.id.txtAddress).text = mOrderDetailDataInfo.address_detail.pName + "      " + mOrderDetailDataInfo.address_detail.cName + mOrderDetailDataInfo.address_detail.aName + mOrderDetailDataInfo.address_detail.address


		findViewById<TextView>(R.id.txtOrderId).text = "订单编号 : " + mOrderDetailDataInfo.order_id
		findViewById<TextView>(R.id.txtOrderCreateTime).text = "下单时间 : " + mOrderDetailDataInfo.order_date
		findViewById<TextView>(R.id.txtOrderState).text = "订单状态：" + orderStatusName(mOrderDetailDataInfo.order_status)

		findViewById<TextView>(R.id.txtExpressStatus).text = "配送状态 : " + expressStatusName(mOrderDetailDataInfo.express_status)
		findViewById<TextView>(R.id.txtExpressTime).text = "配送时间：" + mOrderDetailDataInfo.express_time
		findViewById<TextView>(R.id.txtExpressType).text = "配送方式：" + mOrderDetailDataInfo.express_name
		findViewById<TextView>(R.id.txtExpressNum).text = "物流单号：" + mOrderDetailDataInfo.expressOrderId
		// The click copies the tracking number to the clipboard only when it is not empty, so
		// tapping an empty one does nothing.
		findViewById<TextView>(R.id.txtExpressNum).setOnClickListener {

			if (mOrderDetailDataInfo.expressOrderId != "") {
				val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
				clipboard.setPrimaryClip(ClipData.newPlainText("Label", mOrderDetailDataInfo.expressOrderId))
				ApiHelper.showToast(this, "复制成功")
			}
		}
		// An empty pay_type shows a fixed fallback label instead of calling payTypeName; an empty
		// pay_date falls back to order_date.
		findViewById<TextView>(R.id.txtPayType).text = "支付方式：" + if (mOrderDetailDataInfo.pay_type != "") payTypeName(mOrderDetailDataInfo.pay_type) else "无"
		findViewById<TextView>(R.id.txtPayTime).text = "支付时间：" + if (mOrderDetailDataInfo.pay_date != "") mOrderDetailDataInfo.pay_date else mOrderDetailDataInfo.order_date

	}


	/**
	 * Codes outside "0" to "3" give an empty string, so the order-state text ends right after its
	 * prefix.
	 */
	private fun orderStatusName(type: String): String {
		return when (type) {
			"0" -> "未支付"
			"1" -> "支付成功"
			"2" -> "支付失败"
			"3" -> "支付处理中"
			else -> ""
		}
	}

	private fun expressStatusName(type: String): String {
		return when (type) {
			"0" -> "未出库"
			"1" -> "已出库"
			"2" -> "配送完成"
			else -> ""
		}
	}

	/**
	 * Codes are matched as two-digit strings, so "1" instead of "01" yields an empty string.
	 */
	private fun payTypeName(type: String): String {
		return when (type) {
			"01" -> "支付宝"
			"02" -> "微信"
			else -> ""
		}
	}

	private lateinit var mOrderDetailDataInfo:OrderDetailDataInfo
}
