package com.ixvolin.shiranui.utils

import app.cloak.storage.UserInfoStore

object DevIdUtils {
    /** Calls back at once: no OAID provider is present, so oaid is "", devId is the stored device id. */
    fun getDevIdAndOaId(action: (oaid: String, devId: String) -> Unit) {
        action("", UserInfoStore.deviceId)
    }
}
