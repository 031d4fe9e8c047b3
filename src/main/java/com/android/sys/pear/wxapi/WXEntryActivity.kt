/*
 * WeChat starts this activity to deliver its answer. Each incoming intent, the first or a new one,
 * goes to the WeChat API handler, which calls onReq or onResp. The activity then finishes. Only
 * SendAuth answers are acted on.
 */
package com.android.sys.pear.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.sys.pear.R
import com.android.sys.pear.treasure.login.WechatLoginUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Receives WeChat's answer to WechatLoginUtil.sendLoginRequest and hands the auth code on.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        val appId = getString(R.string.wechat_app_id)
        WXAPIFactory.createWXAPI(this, appId, false).handleIntent(intent, this)
        // Finishes right after handling, so no empty screen stays on top.
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            // A failed or cancelled authorisation passes "0" instead of a code, so WechatLoginUtil
            // hears about every auth answer.
            WechatLoginUtil.getInstance()
                .loginWithWechatCode(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else "0")
        }
    }
}
