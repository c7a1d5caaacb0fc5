/*
 * Parses a JSON order string. When it has no retcode field, it builds a WeChat pay request from
 * the fields and sends it through the WeChat API. When retcode is present, it shows retmsg as an
 * error toast instead.
 */
package com.eldalix.membership.pay

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class WechatPayer {
    /**
     * 利用WXApi发起支付请求
     */
    fun payWithWechat(activity: Activity, orderInfo: String) {

        /**
         * 实例化WXApi
         */
        val msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        // Malformed JSON, or any field missing on either branch, lands in the catch and is shown
        // as a toast, and nothing is sent.
        try {
            val jsonObject = JSONObject(orderInfo)
            // The presence of retcode alone selects the error branch, whatever its value.
            if (!jsonObject.has("retcode")) {

                val req = PayReq()
                req.appId = jsonObject.getString("appid")
                req.partnerId = jsonObject.getString("partnerid")
                req.prepayId = jsonObject.getString("prepayid")
                req.nonceStr = jsonObject.getString("noncestr")
                req.timeStamp = jsonObject.getString("timestamp")
                req.packageValue = jsonObject.getString("package")
                req.sign = jsonObject.getString("sign")
                req.extData = "app data"// optional
                Toast.makeText(activity, "正常调起支付", Toast.LENGTH_SHORT).show()
                msgApi.sendReq(req)

            } else {
                Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"))
                Toast.makeText(activity, "返回错误" + jsonObject.getString("retmsg"), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("PAY_GET", "参数异常：" + e.message)
            Toast.makeText(activity, "参数异常：" + e.message, Toast.LENGTH_SHORT).show()
        }

    }
}
