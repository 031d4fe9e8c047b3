package com.android.sys.pear.http.base

import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.uitls.DecryptUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unlike the ad config, withContext waits for the action. It runs on Main after parsing, an empty
 * body or an exception.
 */
suspend fun HttpManager.getCloudConfigResult(key: String, action: () -> Unit) {
    try {
        val response = api.getCloudConfig().execute()
        val newJson = response.body()?.string()
        if (response.isSuccessful && !newJson.isNullOrEmpty()) {
            val decryptStr = DecryptUtils.onDecrypt(newJson, key)
            CloudConfig.parseConfigJson(decryptStr)
        }
        withContext(Dispatchers.Main) {
            cloudConfigSuccess(action)
        }
    } catch (error: Exception) {
        error.printStackTrace()
        "云控-失败-ERROR ${error.message}"
        withContext(Dispatchers.Main) {
            cloudConfigFailure(action)
        }
    }
}
