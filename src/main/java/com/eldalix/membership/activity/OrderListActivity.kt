/*
 * Lists the user's orders page by page. initViews asks for page "0", and each load-more event from
 * OrderListAdapter advances currentPage and calls requestOrderPage for the next page. Every page
 * that arrives is appended to orderList, and the whole list is handed back to the adapter, so the
 * list grows with each page. The screen also opts into AutoSize scaling.
 */
package com.eldalix.membership.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.adapter.OrderListAdapter
import com.eldalix.membership.base.CostcoBaseActivity
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.model.OrderListDataInfo
import com.eldalix.membership.weight.TitleBar
import com.example.mylibrary.rx.RxTransformers
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.view_list.*
import me.jessyan.autosize.internal.CustomAdapt
import okhttp3.MediaType
import okhttp3.RequestBody

class OrderListActivity : CostcoBaseActivity() ,CustomAdapt{
	/**
	 * Because isBaseOnWidth returns true, AutoSize treats the screen width as 360 dp when it
	 * scales this activity.
	 */
	override fun getSizeInDp(): Float {
		return 360f
	}

	override fun isBaseOnWidth(): Boolean {
		return true
	}

	companion object {
		fun start(context: Context) {
			val intent = Intent(context, OrderListActivity::class.java)
			context.startActivity(intent)
		}
	}
	override fun getLayoutId(): Int {
        return R.layout.view_list
    }
	private var currentPage=0;
	private lateinit var orderLisAdapt: OrderListAdapter
	private var serverPage=0
	/**
	 * This list collects every page received and is never cleared, so after two pages of 10 orders
	 * the adapter shows 20.
	 */
	private val orderList=ArrayList<OrderListDataInfo.OrderListInfo>()
	override fun initTitleBar(viewTitleBar: TitleBar) {
		super.initTitleBar(viewTitleBar)
		viewTitleBar.setTitleText(getString(R.string.home_my_order))
		findViewById<LinearLayout>(R.id.llTitle).addView(viewTitleBar.titleBarView)
	}


	override fun initData() {
		orderLisAdapt = OrderListAdapter(orderList)
		// Each load-more advances currentPage before requesting, so pages go 0, 1, 2 and so on. A
		// failed request moves the counter back, so the next load-more asks for that page again.
		orderLisAdapt.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
			currentPage++
			requestOrderPage(currentPage.toString())
		}, mRecyclerView)
		mRecyclerView.layoutManager = LinearLayoutManager(this)
		mRecyclerView.adapter = orderLisAdapt
		// Load-more is off until a page arrives: setNewData turns it on again.
		orderLisAdapt.disableLoadMoreIfNotFullPage()


	}

	override fun initViews() {
		// The first page is requested without touching currentPage. If it fails, the counter drops
		// to -1, and the next load-more, if one fires, asks for page 0 again.
		requestOrderPage("0")
	}

	private fun requestOrderPage(page:String){
		val map = mutableMapOf<String, String>()
		// Both fields use !!, so registerData must be set before any page is requested.
		map["user_phone"]= MembershipApplication.registerData!!.no_desensitized_phone
		map["user_name"]= MembershipApplication.registerData!!.user_name
		val customerStr = ApiHelper.encryptUserInfo(map)
		val params=mutableMapOf<String, String>()
		params["customer_info"]=customerStr
		params["page"]=page
		// Each request asks for ten orders, under request code "10007".
		params["page_count"]="10"
		params["order_date"]= DateUtils.formatNow("yyyyMMdd")


		val baseReqStr = ApiHelper.buildRequest("10007", params)
		val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baseReqStr)
		val initApi: Flowable<OrderListDataInfo> = apiService.getOrderList(body)
			.compose(RxTransformers.ioMainTransformer())
		disposables.add(initApi.subscribe(
			{
				// Load-more is ended on every response, whatever the code; setNewData below turns it
				// on again for a page that arrived.
				orderLisAdapt.loadMoreEnd()
				when(it.result_code){

					"0000"->{
						serverPage=it.page.toInt()
						orderList.addAll(it.order_list)
						orderLisAdapt.setNewData(orderList)
					}
					"CL0005"->{
						// This code adds nothing to the list and only shows the server's
						// result_msg.
						ApiHelper.showToast(this,it.result_msg)
					}
					else->{
						handleBaseData(it)
					}
				}

			},
			{
				it.printStackTrace()
				System.out.print(it.message)
				currentPage--
				orderLisAdapt.loadMoreFail()
				ApiHelper.showToast(this@OrderListActivity, "客户端错误!")
			}
		))
	}

}
