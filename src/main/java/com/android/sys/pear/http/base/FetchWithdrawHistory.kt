/*
 * Loads the user's withdrawal history for the stored WeChat open ID, doing the request on the IO
 * dispatcher and reporting it through a callback on the Main dispatcher. It uses the same success
 * test as fetchUserInfo, but unwraps the list held inside the response detail.
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.WithdrawHistoryBean
import com.android.sys.pear.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * As in fetchUserInfo, a thrown exception reaches action as failure with null.
 */
suspend fun fetchWithdrawHistory(action: (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit) {
    withContext(Dispatchers.IO) {
        try {
            val requestBean = RequestUserBean("com.android.sys.pear", UserConfig.wechatOpenId)
            val call = HttpManager.api.getWithdrawHistory(requestBean).execute()
            val result = call.body()
            // A missing body or a nonzero code counts as failure even when the HTTP status is a
            // success.
            if (call.isSuccessful && result != null && result.code == 0) {
                "getWithdrawHistory: -----> " + result.msg
                withContext(Dispatchers.Main) {
                    // The safe call lets a null detail reach the callback as (true, null).
                    action(true, result.detail?.data)
                }
            } else {
                "getWithdrawHistory: -----> " + result?.msg
                withContext(Dispatchers.Main) {
                    action(false, null)
                }
            }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                action(false, null)
            }
        }
    }
}
