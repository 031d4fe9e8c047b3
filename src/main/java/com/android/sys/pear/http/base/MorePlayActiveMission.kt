/*
 * Sends an active-mission request synchronously and passes the response body to the callback on
 * the main dispatcher, where a null argument marks failure.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.moreplay.bean.ActiveMissionReq
import com.android.sys.pear.moreplay.bean.ActiveMissionResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun morePlayActiveMission(
    data: ActiveMissionReq, action: (
        ActiveMissionResp?
    ) -> Unit
) {
    try {
        HttpManager.api.getActiveMission(data)
            .execute()
            .run {
                val body = body()
                // Unlike the withdraw calls, no body code is checked, so any successful HTTP
                // response passes its body on, and that body may itself be null.
                if (!isSuccessful) withContext(Dispatchers.Main) { action(null) }
                else withContext(Dispatchers.Main) { action(body) }

            }
    } catch (e: Exception) {
        e.printStackTrace()
        "获取有效任务 - 过程崩溃->${e.message}".d()
        // As in the withdraw calls, exceptions invoke the callback with null.
        withContext(Dispatchers.Main) { action(null) }
    }
}
