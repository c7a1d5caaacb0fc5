/*
 * Receives WeChat Pay results. The shared MembershipApplication.wxApi parses each incoming intent
 * and calls back onReq or onResp on this activity. onResp wraps the error code and response in a
 * PayResultState, posts it on the default EventBus and finishes, so the activity stays open only
 * as long as that hand-off takes.
 */
package com.eldalix.membership.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.eldalix.membership.MembershipApplication
import com.eldalix.membership.state.PayResultState
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调：微信把支付结果交给这个页面，结果经 EventBus 发给等待中的支付页面
 * (RegisterPaymentActivity、CheckoutCounterActivity)，然后关闭。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent reads the SDK data in the intent and calls onReq or onResp on this handler.
        MembershipApplication.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the newest intent, not the one the activity
        // was created with.
        setIntent(intent)
        MembershipApplication.wxApi.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val payResultState = PayResultState()
        payResultState.errCode = resp.errCode
        payResultState.baseResp = resp
        // This is a plain post, not a sticky one: only subscribers registered at this moment
        // receive the result.
        EventBus.getDefault().post(payResultState)
        finish()
    }
}
