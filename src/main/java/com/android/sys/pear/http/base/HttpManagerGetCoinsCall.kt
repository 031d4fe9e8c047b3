/*
 * Requests a coin reward for a task from the server and reports the outcome to the callback on the
 * main thread. The request is built from the optional params and the stored WeChat open id. The
 * call itself runs synchronously on the caller's dispatcher.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.bean.coin.GetCoinDetails
import com.android.sys.pear.bean.request.RequestGetCoinBean
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import app.store.UserConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取金币
 */
suspend fun HttpManager.getCoinsCall(
    params: ObtainCoinParams?,
    taskId: Int,
    action: (Boolean, GetCoinDetails?) -> Unit,
) {
    try {
        // When params is null, the ad fields are sent as null and both flags as 0, because only an
        // explicit true maps to 1.
        val data = RequestGetCoinBean(
            taskId = taskId,
            openId = UserConfig.wechatOpenId,
            preEcpm = params?.preEcpm,
            gmAdId = params?.gmAdId,
            transId = params?.transId,
            needCheckLast = if (params?.needCheckLast == true) 1 else 0,
            isSignInTask = if (params?.isSignInTask == true) 1 else 0,
            humanRandom = 1
        )
        // execute() blocks until the response arrives, so this function must be called from a
        // background dispatcher.
        val result = api.getCoins(data).execute()

        // 返回码 20014 同样按成功处理
        if (result.isSuccessful && result.body() != null && (result.body()!!.code == 0 || result.body()!!.code == 20014)) {
            withContext(Dispatchers.Main) {
                action(true, result.body()!!.detail)
            }
        } else {
            withContext(Dispatchers.Main) {
                // On an HTTP error or a code other than 0 or 20014, any detail in the body is
                // still passed along.
                action(false, result.body()?.detail)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Any exception, including a network failure, reports failure with no detail.
            action(false, null)
        }
    }
}
