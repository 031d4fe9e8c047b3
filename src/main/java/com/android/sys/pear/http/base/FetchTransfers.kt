/*
 * Requests a transfer of the given amount for a withdrawal id and maps the server's reply code to
 * an int status for the callback. The request runs in the caller's coroutine context, while each
 * outcome is delivered on Dispatchers.Main.
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.bean.request.RequestTransfers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.fetchTransfers(
    amount: Double,
    withdrawId: String,
    action: (Int, d: UserInfoBean?) -> Unit
) {
    // An exception is logged and reported as -1 with null.
    try {
        val requestBean = RequestTransfers(
            "com.android.sys.pear",
            UserConfig.wechatOpenId,
            amount, withdrawId
        )
        val response = HttpManager.api.getTransfers(requestBean).execute()
        val result = response.body()
        // Branches are checked in order: code 0 gives 0, code 20012 or 20013 gives 1, and code
        // 20005 gives 2, each passing detail, which may be null. Any other code, an HTTP failure
        // or a missing body gives -1 with null.
        if (response.isSuccessful && result != null && result.code == 0) {
            "getUserInfoCall: -----> ${result.msg}".d()
            withContext(Dispatchers.Main) {
                action(0, result.detail)
            }
        } else if (response.isSuccessful && result != null && (result.code == 20012 || result.code == 20013)) {
            "getUserInfoCall: -----> ${result.msg}".d()
            withContext(Dispatchers.Main) {
                action(1, result.detail)
            }
        } else if (response.isSuccessful && result != null && result.code == 20005) {
            "getUserInfoCall: -----> ${result.msg}".d()
            withContext(Dispatchers.Main) {
                action(2, result.detail)
            }
        } else {
            "getUserInfoCall: -----> ${result?.msg}".e()
            withContext(Dispatchers.Main) {
                action(-1, null)
            }
        }
    } catch (e: Exception) {
        "getTransfersCall: ${e.message}".d()
        withContext(Dispatchers.Main) {
            action(-1, null)
        }
    }
}
