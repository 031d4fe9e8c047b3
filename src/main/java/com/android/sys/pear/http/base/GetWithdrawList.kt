/*
 * Requests the fast-withdraw list for the given type and UserConfig.wechatOpenId with a
 * synchronous call, then hands either the list or null, with a success flag, to the callback on
 * the main dispatcher.
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.FastWithdrawBean
import com.android.sys.pear.bean.request.RequestRuleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getWithdrawList(type: Int, action: (ok: Boolean, data: List<FastWithdrawBean>?) -> Unit) {
    try {
        val requestBean = RequestRuleBean(UserConfig.wechatOpenId, type)
        HttpManager.api.getFastWithdraw(requestBean)
            .execute()
            .run {
                val body = body()
                if (!isSuccessful || null == body || 0 != body.code) {
                    "getFastWithdraw: -----> ${body?.msg}".d()
                    withContext(Dispatchers.Main) { action(false, null) }
                    // Because run is inline, this return exits getWithdrawList itself, so the
                    // success callback below never runs after a failure.
                    return
                }
                "getFastWithdraw: -----> ${body.msg}".d()
                withContext(Dispatchers.Main) { action(true, body.detail) }
            }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { action(false, null) }
    }
}
