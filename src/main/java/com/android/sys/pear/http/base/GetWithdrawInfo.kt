/*
 * Builds a request from the package name and UserConfig.wechatOpenId, runs it synchronously, and
 * reports to the callback on the main dispatcher: (true, body.detail) on success, (false, null)
 * otherwise.
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.WithdrawInfo
import com.android.sys.pear.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getWithdrawInfo(action: (ok: Boolean, data: List<WithdrawInfo>?) -> Unit) {
    try {
        val requestBean = RequestUserBean("com.android.sys.pear", UserConfig.wechatOpenId)
        val response = HttpManager.api.getWithdrawInfo(requestBean).execute()
        val body = response.body()
        // A failure is any unsuccessful HTTP status, a missing body, or a body code other than 0,
        // and each of these reports (false, null).
        if (!response.isSuccessful || null == body || 0 != body.code) {
            "getWithdrawInfo: -----> ${body?.msg}".d()
            withContext(Dispatchers.Main) { action(false, null) }
            return
        }
        "getWithdrawInfo: -----> ${body.msg}".d()
        withContext(Dispatchers.Main) { action(true, body.detail) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { action(false, null) }
    }
}
