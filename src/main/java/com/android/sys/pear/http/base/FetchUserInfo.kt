/*
 * Requests the current user's info for the WeChat open ID held in UserConfig and hands the outcome
 * to a callback. The request runs on the IO dispatcher, and every path then switches to the Main
 * dispatcher before calling action, with either (true, detail) or (false, null).
 */
package com.android.sys.pear.http.base

import app.store.UserConfig
import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchUserInfo(action: (success: Boolean, coinUser: UserInfoBean?) -> Unit) {
    withContext(Dispatchers.IO) {
        try {
            // The open ID is read from UserConfig at call time and sent as is, next to a fixed
            // package string.
            val requestBean = RequestUserBean("com.android.sys.pear", UserConfig.wechatOpenId)
            val call = HttpManager.api.getUserInfo(requestBean).execute()
            val result = call.body()
            // Success needs all three checks; for example, HTTP 200 whose body has code 1 still
            // takes the failure branch.
            if (call.isSuccessful && result != null && result.code == 0) {
                "getUserInfoCall: -----> " + result.msg
                withContext(Dispatchers.Main) {
                    action(true, result.detail)
                }
            } else {
                "getUserInfoCall: -----> " + result?.msg
                withContext(Dispatchers.Main) {
                    action(false, null)
                }
            }
        } catch (exception: Exception) {
            // Any Exception raised while sending or parsing the request ends here and is reported
            // as a plain failure with no detail.
            withContext(Dispatchers.Main) {
                action(false, null)
            }
        }
    }
}
