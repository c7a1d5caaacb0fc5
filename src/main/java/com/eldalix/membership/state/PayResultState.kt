package com.eldalix.membership.state

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信支付——数据
 */
class PayResultState {
    //0成功 -1错误 -2用户取消
    var errCode = -2

    /**
     * Lateinit: reading it before a response is stored throws.
     */
    lateinit var baseResp: BaseResp
}
