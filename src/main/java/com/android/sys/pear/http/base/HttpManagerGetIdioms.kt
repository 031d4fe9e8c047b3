/*
 * Fetches the idiom list synchronously and passes the raw response body to the callback on the
 * main thread.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.IdiomBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取成语列表
 */
suspend fun HttpManager.getIdioms(
    action: (idiomList: BaseBean<List<IdiomBean>>?) -> Unit
) {
    try {
        val result = api.idiomList.execute()
        if (result.isSuccessful) {
            withContext(Dispatchers.Main) {
                // The body may itself be null, so null reaches the callback both on errors and on
                // an empty successful response.
                action(result.body())
            }
        } else {
            withContext(Dispatchers.Main) {
                action(null)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            action(null)
        }
    }
}
