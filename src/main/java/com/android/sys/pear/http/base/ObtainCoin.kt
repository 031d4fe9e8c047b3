/*
 * Follows the same flow as morePlayObtainCoin, but calls api.obtainCoin and wraps the reply in
 * BaseBean. action runs once on the main thread, getting the body on success and null otherwise.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun obtainCoin(data: ObtainCashReq, action: (BaseBean<ObtainCashResp>?) -> Unit) {
    try {
        val call = HttpManager.api.obtainCoin(data)
        val response = call.execute()
        val bean = response.body()
        // The body can be null even when the status is successful, so callers must handle null in
        // both cases.
        if (response.isSuccessful) {
            withContext(Dispatchers.Main) {
                action(bean)
            }
            return
        }
        withContext(Dispatchers.Main) {
            action(null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            action(null)
        }
    }
}
