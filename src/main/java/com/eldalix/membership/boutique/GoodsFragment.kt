/*
 * Shows one product's detail page and lets a logged-in member order one unit of it through the
 * host GoodsActivity's submit button. resetState requests the detail using the goods id and the
 * optional active id from the host, and bindGoodsDetail fills the banner, prices, text and button
 * state from a "0000" reply. submitOrder needs goodsDetail, which only bindGoodsDetail assigns,
 * and builds an encrypted single-item order whose reply is routed by result code. The banner
 * shares the detailUrls list, and its auto-scroll runs between onResume and onStop.
 */
package com.eldalix.membership.boutique

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.R
import com.eldalix.membership.activity.GoodsActivity
import com.eldalix.membership.activity.LoginActivity
import com.eldalix.membership.activity.RegisterMemberNoticeActivity
import com.eldalix.membership.activity.RegisterPaymentActivity
import com.eldalix.membership.activity.SureOrderActivity
import com.eldalix.membership.base.CostcoBaseFragment
import com.eldalix.membership.util.ApiHelper
import com.eldalix.membership.util.DateUtils
import com.eldalix.membership.util.ImageBannerHolder
import com.eldalix.membership.model.ActiveDataInfo
import com.eldalix.membership.model.GoodsDetailDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.weight.CommonDialog
import com.example.mylibrary.rx.RxTransformers
import io.reactivex.functions.Consumer
import me.jessyan.autosize.AutoSize
import okhttp3.MediaType
import okhttp3.RequestBody

class GoodsFragment : CostcoBaseFragment() {

    private lateinit var goodsBanner: ConvenientBanner<String>
    private lateinit var txtAmt: TextView//商品价格
    private lateinit var txtOriginalPrice: TextView//商品原价格
    private lateinit var txtGoodsName: TextView//商品名称
    private lateinit var btnSubmit: Button
    private lateinit var txtDesc: TextView//商品描述
    /**
     * Lateinit, so reading it before a successful detail load throws; only bindGoodsDetail sets
     * it.
     */
    private lateinit var goodsDetail: GoodsDetailDataInfo
    //详情页地址
    private val detailUrls = ArrayList<String>()

    override fun getLayoutId(): Int {
        // Density is adapted before the layout id is returned, using the same 360 width basis as
        // getSizeInDp and isBaseOnWidth.
        AutoSize.autoConvertDensity(activity, 360f, true)
        return R.layout.fragment_goods
    }

    override fun initViews(view: View) {
        goodsBanner = view.findViewById(R.id.goodsBanner)
        txtAmt = view.findViewById(R.id.txtAmt)
        txtOriginalPrice = view.findViewById(R.id.txtOriginalPrice)
        txtGoodsName = view.findViewById(R.id.txtGoodsName)
        txtDesc = view.findViewById(R.id.txtDesc)
        // The button lives in the host activity's layout, so this cast requires a GoodsActivity
        // host, and the !! throws if its button is null.
        btnSubmit = (context!! as GoodsActivity).submitButton!!
        //set banner style 显示样式和指示器
        goodsBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): ImageBannerHolder {
                return ImageBannerHolder(context!!, itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.view_goods_banner
            }
        }, detailUrls)

        // An empty listener, so tapping a page does nothing.
        goodsBanner.setOnItemClickListener { }
        goodsBanner.setPageIndicator(intArrayOf(R.mipmap.icon_goods_banner_no_selector, R.mipmap.icon_goods_banner_selector))
        goodsBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        btnSubmit.setOnClickListener { submitOrder() }
    }

    @SuppressLint("StringFormatInvalid")
    private fun submitOrder() {

        // A guest gets a dialog with login on the left and registration on the right, and no
        // request is sent.
        if (!MembershipApplication.isLoggedIn) {
            CommonDialog(context!!)
                .build()
                .setHint(getString(R.string.new_action_dialog_hint_06))
                .setRightText(getString(R.string.dialog_register))
                .setLeftText(getString(R.string.dialog_login))
                .setLeftClickListener(object : CommonDialog.ButtonClickListener {
                    override fun onClick(dialog: CommonDialog) {
                        LoginActivity.start(context!!)
                        dialog.dismiss()
                    }
                })
                .setRightClickListener(object : CommonDialog.ButtonClickListener {
                    override fun onClick(dialog: CommonDialog) {
                        RegisterMemberNoticeActivity.start(context!!)
                        dialog.dismiss()
                    }
                })
                .show()
            return
        }

        // Phone and name come from registerData and are encrypted into a single customer_info
        // field; the !! assumes a logged-in member always has registerData.
        val customerInfo = HashMap<String, String>()
        customerInfo["user_phone"] = MembershipApplication.registerData!!.no_desensitized_phone
        customerInfo["user_name"] = MembershipApplication.registerData!!.user_name
        val map = HashMap<String, String>().apply {
            // The order id is the current time as a 14-digit string down to the second.
            put("client_order_id", DateUtils.formatNow("yyyyMMddHHmmss"))//设置流水号
            put("customer_info", ApiHelper.encryptUserInfo(customerInfo))//设置用户信息
            // Only the first goods_detail entry is ordered, with a quantity of "1"; an empty
            // goods_detail list makes the index throw.
            val list = ArrayList<ActiveDataInfo.SelectorGoodsInfo>()
            val selectorGoodsInfo = ActiveDataInfo.SelectorGoodsInfo().apply {
                detailId = goodsDetail.goods_detail[0].detailId
                detailName = goodsDetail.goods_detail[0].detailName
                goodsId = goodsDetail.goods_id
                num = "1"
                goodsName = goodsDetail.goods_name
            }
            list.add(selectorGoodsInfo)
            put("goods_info", ApiHelper.encryptGoodsInfo(list))
            //上个页面有活动编号才进行设置
            if ((context as GoodsActivity).activeId != "") {
                put("active_id", (context as GoodsActivity).activeId)
            }
        }
        // The map goes through ApiHelper.buildRequest, and its string result becomes the JSON
        // request body.
        val data = ApiHelper.buildRequest("10025", map)
        //创建 okhttp3中的RequestBody对象
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        val observable = apiService.submitOrder(body)
        observable.compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer<OrderSubmitDataInfo> {
                // "0000" opens SureOrderActivity with the reply, "CL0017" shows the server message
                // and then opens login, "CL0018" offers payment registration, and any other code
                // goes to handleBaseData.
                when (it.result_code) {
                    "0000" -> SureOrderActivity.start(context!!, it)
                    "CL0017" -> {
                        ApiHelper.showToast(context!!, it.result_msg)
                        LoginActivity.start(context!!)
                    }
                    "CL0018" -> {
                        CommonDialog(context!!)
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
                                    RegisterPaymentActivity.startActivity(context!!)
                                    dialog.dismiss()
                                }
                            })
                            .show()
                    }
                    else -> {
                        handleBaseData(it)
                    }
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
                print(it.message)
                requestData(body)
            }).let {
                // Each subscription is handed to the disposables, which can then release it together
                // with the rest.
                disposables.add(it)
            }


    }


    override fun resetState() {
        super.resetState()
        // The goods id and active id are read from the host, so the fragment must be attached to a
        // GoodsActivity.
        val requestParams = HashMap<String, String>()
        requestParams["goods_id"] = (context as GoodsActivity).goodsId
        //上个页面有活动编号才进行设置
        if ((context as GoodsActivity).activeId != "") {
            requestParams["active_id"] = (context as GoodsActivity).activeId
        }
        val data = ApiHelper.buildRequest("10013", requestParams)
        //创建 okhttp3中的RequestBody对象
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        val observable = apiService.getGoodsDetail(body)
        observable.compose(RxTransformers.ioMainTransformer())
            .subscribe(Consumer<GoodsDetailDataInfo> {
                // Only "0000" binds the detail; every other code goes to handleBaseData.
                when (it.result_code) {
                    "0000" -> bindGoodsDetail(it)
                    else -> handleBaseData(it)
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
                print(it.message)
                // A failed detail request only shows a fixed toast and is not repeated.
                ApiHelper.showToast(context!!, "应用错误，请联系客服")
            }).let {
                disposables.add(it)
            }
    }

    @SuppressLint("SetTextI18n")
    private fun bindGoodsDetail(detailInfo: GoodsDetailDataInfo) {
        // The URLs are appended, and the banner shows them after notifyDataSetChanged below.
        detailInfo.detail_url.forEach {
            detailUrls.add(it.detailUrl)
        }
        goodsDetail = detailInfo

        // The button state is set in three passes, and each later pass overrides the earlier ones:
        // goods_status, then the spike times, then isShowBtn for visibility only. For example,
        // goods_status "0" with spike_end_time "5" ends enabled as "立即购买", but isShowBtn false
        // still hides it.
        if (detailInfo.goods_status == "1"){
            btnSubmit.text = "立即购买"
            btnSubmit.isEnabled = true
            btnSubmit.visibility = View.VISIBLE
        }else{
            btnSubmit.text = "即将开售"
            btnSubmit.isEnabled = false
            btnSubmit.visibility = View.VISIBLE
        }

        // The end time is checked first, so when both times are positive the button is enabled;
        // toInt throws if either field is not an integer.
        if (detailInfo.spike_end_time.toInt() > 0){
            btnSubmit.text = "立即购买"
            btnSubmit.isEnabled = true
            btnSubmit.visibility = View.VISIBLE
        }else if (detailInfo.spike_start_time.toInt() > 0){
            btnSubmit.text = "即将开售"
            btnSubmit.isEnabled = false
            btnSubmit.visibility = View.VISIBLE
        }
        // The host's flag has the final word on visibility, whatever the status passes chose.
        if ((context as GoodsActivity).isShowBtn){
            btnSubmit.visibility = View.VISIBLE
        }else{
            btnSubmit.visibility = View.GONE
        }

        goodsBanner.notifyDataSetChanged()
        // Both prices get a "¥ " prefix, and only the original price is struck through below.
        txtAmt.text = "¥ ${detailInfo.goods_amt}"
        txtOriginalPrice.text = "¥ ${detailInfo.goods_price}"
        txtOriginalPrice.paint.isAntiAlias = true
        // Adds strike-through to the paint's flags, anti-aliasing included.
        txtOriginalPrice.paint.flags = txtOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        txtGoodsName.text = detailInfo.goods_name
        txtDesc.text = detailInfo.goods_desc
    }

    override fun onResume() {
        super.onResume()
        //开始轮播
        goodsBanner.startTurning(3000)
    }

    override fun onStop() {
        super.onStop()
        goodsBanner.stopTurning()
    }

    /**
     * Together with isBaseOnWidth, this gives AutoSize a 360-wide design basis.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true

    }

    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
