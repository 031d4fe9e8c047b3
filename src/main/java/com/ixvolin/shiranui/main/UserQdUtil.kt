/*
 * The sent flag guards the report. It is set before the request and cleared only on failure, so
 * calling again after a failed send retries it.
 */
package com.ixvolin.shiranui.main

import android.os.Build
import app.cloak.storage.UserInfoStore
import com.google.gson.Gson
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.http.CloakHttp
import helper.utils.app.device.EmulatorUtils

/** Reports the device once per process, behind consent; the answer marks a blacklisted device. */
object UserQdUtil {
    private var sent = false

    fun sendDevData() {
        if (sent || !InfoManager.canExecute("发送设备信息")) {
            return
        }
        // Set before the asynchronous send, so a second call while one is in flight returns early.
        sent = true
        val data = Gson().toJson(
            mapOf(
                "l_id" to UserInfoStore.deviceId,
                "an_id" to InfoManager.getAndroidId(),
                "brand" to Build.BRAND,
                "model" to Build.MODEL,
                "simulator" to EmulatorUtils.isEmulator(CloakApp.instance.context),
            )
        )
        CloakHttp.sendQdInfo(data) { isSuc, qd ->
            if (isSuc) {
                // A null verdict counts as false.
                UserInfoStore.isQdDev = qd == true
            } else {
                // Only a failure clears the guard and allows another send.
                sent = false
            }
        }
    }
}
