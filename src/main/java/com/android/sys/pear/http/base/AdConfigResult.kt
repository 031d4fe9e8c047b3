package com.android.sys.pear.http.base

import ad.placement.loadEncryptedConfig
import com.android.sys.pear.uitls.DecryptUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Blocking execute() runs on the caller's context. Empty bodies and non-zero codes still end in
 * the success callback; only thrown exceptions reach the error path.
 */
suspend fun HttpManager.getAdConfigResult(key : String , action : (Success : Boolean)->Unit) {
    try {
        val response = api.getAdConfig().execute()
        val newJson = response.body()?.string()
        if (response.isSuccessful && !newJson.isNullOrEmpty()) {
            val decryptData = DecryptUtils.onDecrypt(newJson, key)
            val jsonData = JSONObject(decryptData)
            if (jsonData.getInt("code") == 0) {
                val arrMetaData = jsonData.getJSONArray("detail").toString()
                loadEncryptedConfig(arrMetaData, key)
            } else {
                "广告失败-msg->${jsonData.getString("msg")}"
            }

        }
        GlobalScope.launch(Dispatchers.Main) {
            adConfigSuccess(action)
        }
    } catch (error: Exception) {
        error.printStackTrace()
        GlobalScope.launch(Dispatchers.Main) {
            adConfigError(error, action)
        }
    }
}
