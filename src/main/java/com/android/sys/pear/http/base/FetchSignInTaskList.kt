/*
 * Fetches the sign-in task list for the current WeChat open id and hands it to a callback. The
 * request runs in the caller's coroutine context; only the callback switches to Dispatchers.Main.
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.bean.request.RequestUserBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.fetchSignInTaskList(action: (Boolean, List<TaskBean>?) -> Unit) {
    // If anything in the request or parsing throws, action reports (false, null) as well.
    try {
        val requestBean = RequestUserBean("com.android.sys.pear", UserConfig.wechatOpenId)
        val response = HttpManager.api.getSignInTaskList(requestBean).execute()
        val result = response.body()
        // Success needs an HTTP success, a non-null body and code 0, and detail may still be null.
        // Otherwise action gets (false, null) before the error is logged.
        if (response.isSuccessful && result != null && result.code == 0) {
            "getActivityStatusCall: -----> ${result.msg}".d()
            withContext(Dispatchers.Main) {
                action(true, result.detail)
            }
        } else {
            withContext(Dispatchers.Main) {
                action(false, null)
            }
            "getActivityStatusCall: -----> ${result?.msg}".e()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            action(false, null)
        }
    }
}
