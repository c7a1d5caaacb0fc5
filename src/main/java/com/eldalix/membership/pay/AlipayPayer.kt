/*
 * Runs an Alipay payment on a new thread and hands the SDK's result back to the caller as a
 * Handler message.
 */
package com.eldalix.membership.pay

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.eldalix.membership.MembershipApplication

class AlipayPayer {

    /**
     * call alipay sdk pay. 调用SDK支付

     */

    fun pay(activity: Activity, orderInfo: String, mHandler: Handler) {
        val payRunnable = PayRunnable(activity, orderInfo, mHandler)
        // payV2 blocks until the payment ends, so it runs off the calling thread and each call
        // starts its own thread.
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private class PayRunnable(private val activity: Activity, private val orderInfo: String, private val handler: Handler) : Runnable {

        /**
         * 业务处理
         */
        override fun run() {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", MembershipApplication.gson.toJson(result))

            // The result goes into msg.obj with no what code, so the handler must read obj to tell
            // outcomes apart.
            val msg = Message()
            msg.obj = result
            handler.sendMessage(msg)
        }
    }
}
