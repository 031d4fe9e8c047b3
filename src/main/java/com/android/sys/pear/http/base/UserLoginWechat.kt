/*
 * Sends a WeChat code to the login endpoint and reports through a callback on the main thread:
 * true with the user detail only when the HTTP call succeeds, has a body and the body code is 0;
 * otherwise false with null.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.bean.request.RequestLoginWechatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun userLoginWechat(
    wechatCode: String,
    action: (Boolean, UserInfoBean?) -> Unit
) {
    try {
        val requestBean =
            RequestLoginWechatBean(wechatCode)
        val call = HttpManager.api.loginWechat(requestBean)
        // execute() runs on the caller's dispatcher, and only the callback invocations are
        // switched to Dispatchers.Main.
        call.execute().let { response ->
            val body = response.body()
            if (response.isSuccessful && body != null && body.code == 0) {
                withContext(Dispatchers.Main) {
                    action.invoke(true, body.detail)
                }
            } else {
                withContext(Dispatchers.Main) {
                    action.invoke(false, null)
                }
                return
            }
        }
    } catch (e: Exception) {
        // A failed request reports failure too.
        withContext(Dispatchers.Main) {
            action.invoke(false, null)
        }
    }
}
