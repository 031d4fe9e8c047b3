/*
 * Posts a cash-obtain request through HttpManager.api and passes the result to action on the main
 * thread. action runs once per call: with the parsed body on a successful status, and with null on
 * a failed status or any exception.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.moreplay.bean.BaseWithdrawBean
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun morePlayObtainCoin(data: ObtainCashReq, action: (BaseWithdrawBean<ObtainCashResp>?) -> Unit) {
    try {
        val call = HttpManager.api.morePlayObtainCoin(data)
        // This call blocks whatever dispatcher the caller is on until the reply arrives.
        val response = call.execute()
        val bean = response.body()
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
