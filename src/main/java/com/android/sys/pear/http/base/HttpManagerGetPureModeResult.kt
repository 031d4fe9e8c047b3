/*
 * Fetches the pure-mode setting and stores its active flag in PureModeConfig, but only when the
 * response succeeds with a body and a detail.
 */
package com.android.sys.pear.http.base

import app.store.PureModeConfig
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 是否开启纯净模式
 */
suspend fun HttpManager.getPureModeResult(
    action: () -> Unit
) {
    try {
        val result = api.pureModeConfig.execute()
        val body = result.body()
        if (result.isSuccessful && body != null) {
            body.detail?.apply {
                PureModeConfig.isActive = active
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // The callback runs only when the host cannot be resolved. Successes and all other
        // failures never invoke it.
        if (e is UnknownHostException) {
            GlobalScope.launch(context = Dispatchers.Main) {
                action()
            }
        }
    }
}
