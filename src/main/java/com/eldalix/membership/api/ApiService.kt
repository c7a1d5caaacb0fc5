/*
 * Declares the Retrofit calls the app makes to its backend. Every method posts a prebuilt
 * RequestBody to the base URL itself, since "." resolves to the configured base. The method chosen
 * only decides how the JSON reply is parsed. Callers build the body with ApiHelper.buildRequest,
 * whose service code tells the server which operation to run. Each call returns a Flowable that
 * emits the parsed response, and AddressListActivity checks its result_code before using the data.
 */
package com.eldalix.membership.api

import com.eldalix.membership.model.ActiveDataInfo
import com.eldalix.membership.model.AddressListDadaInfo
import com.eldalix.membership.model.AreaDataInfo
import com.eldalix.membership.model.BaseDataInfo
import com.eldalix.membership.model.BrandStationDataInfo
import com.eldalix.membership.model.CityDataInfo
import com.eldalix.membership.model.CommodityDataInfo
import com.eldalix.membership.model.GoodsDetailDataInfo
import com.eldalix.membership.model.HomeBoutiqueDataInfo
import com.eldalix.membership.model.InitDataInfo
import com.eldalix.membership.model.InvoiceDataInfo
import com.eldalix.membership.model.OrderDetailDataInfo
import com.eldalix.membership.model.OrderIdDataInfo
import com.eldalix.membership.model.OrderListDataInfo
import com.eldalix.membership.model.OrderSubmitDataInfo
import com.eldalix.membership.model.PayResultDataInfo
import com.eldalix.membership.model.ProvinceDataInfo
import com.eldalix.membership.model.RefreshHome
import com.eldalix.membership.model.RegisterDataInfo
import com.eldalix.membership.model.ShopCartListData
import com.eldalix.membership.model.SmsCodeDataInfo
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Adding an operation means adding another method of this same shape with its own response type;
 * building the body and choosing the service code stay the caller's job.
 */
interface ApiService {

    @POST(".")
    fun init(@Body requestBody: RequestBody): Flowable<InitDataInfo>

    @POST(".")
    fun sendSmsCode(@Body requestBody: RequestBody): Flowable<SmsCodeDataInfo>

    /**
     * Shares its response type with sendSmsCode, so both replies are read by the same model.
     */
    @POST(".")
    fun verifySmsCode(@Body requestBody: RequestBody): Flowable<SmsCodeDataInfo>

    @POST(".")
    fun getCities(@Body requestBody: RequestBody): Flowable<CityDataInfo>

    @POST(".")
    fun getProvinces(@Body requestBody: RequestBody): Flowable<ProvinceDataInfo>

    @POST(".")
    fun getAreas(@Body requestBody: RequestBody): Flowable<AreaDataInfo>

    /**
     * register and updateRegister both parse into RegisterDataInfo, the model
     * MembershipApplication restores from preferences at start-up.
     */
    @POST(".")
    fun register(@Body requestBody: RequestBody): Flowable<RegisterDataInfo>

    @POST(".")
    fun updateRegister(@Body requestBody: RequestBody): Flowable<RegisterDataInfo>

    @POST(".")
    fun getHomeBoutique(@Body requestBody: RequestBody): Flowable<HomeBoutiqueDataInfo>

    @POST(".")
    fun getOrderList(@Body requestBody: RequestBody): Flowable<OrderListDataInfo>

    //获取地址列表
    @POST(".")
    fun getAddressList(@Body requestBody: RequestBody): Flowable<AddressListDadaInfo>

    @POST(".")
    fun getActiveInfo(@Body requestBody: RequestBody): Flowable<ActiveDataInfo>

    @POST(".")
    fun getPayResult(@Body requestBody: RequestBody): Flowable<PayResultDataInfo>

    @POST(".")
    fun getBrandStations(@Body requestBody: RequestBody): Flowable<BrandStationDataInfo>

    @POST(".")
    fun getCommodities(@Body requestBody: RequestBody): Flowable<CommodityDataInfo>

    @POST(".")
    fun getOrderId(@Body requestBody: RequestBody): Flowable<OrderIdDataInfo>

    @POST(".")
    fun submitOrder(@Body requestBody: RequestBody): Flowable<OrderSubmitDataInfo>

    @POST(".")
    fun getOrderDetail(@Body requestBody: RequestBody): Flowable<OrderDetailDataInfo>

    @POST(".")
    fun getGoodsDetail(@Body requestBody: RequestBody): Flowable<GoodsDetailDataInfo>

    @POST(".")
    fun getInvoice(@Body requestBody: RequestBody): Flowable<InvoiceDataInfo>

    //删除地址
    @POST(".")
    fun deleteAddress(@Body requestBody: RequestBody): Flowable<BaseDataInfo>

    /**
     * Parses into RefreshHome; as with the other calls, the body alone selects what the server
     * returns.
     */
    @POST(".")
    fun getRefreshHome(@Body requestBody: RequestBody): Flowable<RefreshHome>

    //购物车列表
    @POST(".")
    fun shopCartData(@Body requestBody: RequestBody): Flowable<ShopCartListData>

}
