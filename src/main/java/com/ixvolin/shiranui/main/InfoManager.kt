package com.ixvolin.shiranui.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.cloak.storage.CloakConfigStore
import app.cloak.storage.UserInfoStore
import app.cloak.core.utils.EmojiUtils
import app.cloak.core.utils.ImeiUtils
import app.cloak.core.utils.MacUtils
import lib.util.android.net.NetworkUtils
import com.ixvolin.shiranui.base.CloakApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reads device identifiers and caches each in CloakConfigStore. Every getter returns an empty
 * string when canExecute refuses.
 */
object InfoManager {

    fun getAndroidId(): String {
        // This is the consent gate. Nothing is read from the system or the cache until canExecute
        // passes.
        if (!canExecute("获取android")) {
            return ""
        }
        return CloakConfigStore.run {
            // An empty cached value triggers a fresh read, and the result is stored back. A later
            // call reads again only while the stored value stays empty.
            if (TextUtils.isEmpty(androidId)) {
                val innerAndroidId = Settings.System.getString(
                    CloakApp.instance.context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                CloakConfigStore.androidId = innerAndroidId
                innerAndroidId
            } else {
                androidId
            }
        }
    }

    fun getImei(): String {
        if (!canExecute("获取imei")) {
            return ""
        }
        return CloakConfigStore.run {
            imei.let {
                // The literal text "null" marks an IMEI never fetched. Any other value, including
                // an empty one, counts as cached and is returned without a new lookup.
                when (it) {
                    "null" -> {
                        val innerImei = ImeiUtils.getImei(CloakApp.instance.context)
                        imei = innerImei
                        "使用最新imei $innerImei".qdLog()
                        innerImei
                    }

                    else -> {
                        "使用缓存imei $it".qdLog()
                        it
                    }
                }
            }
        }.let {
            // An empty or null result is normalised to "".
            if (TextUtils.isEmpty(it)) "" else it
        }
    }

    fun getMac(auth: Boolean = false): String {
        if (!canExecute("获取mac")) {
            return ""
        }
        return CloakConfigStore.run {
            mac.let {
                when (it) {
                    "null" -> {
                        val macAdd = MacUtils.getMacAddress(CloakApp.instance.context)
                        mac = macAdd
                        "使用最新mac $macAdd".qdLog()
                        macAdd
                    }

                    else -> {
                        "使用缓存mac $it".qdLog()
                        it
                    }
                }
            }
        }.let {
            when {
                TextUtils.isEmpty(it) -> ""
                // With auth, colons are dropped and letters upper-cased, so "a4:5e:60:1b:2c:3d"
                // becomes "A45E601B2C3D".
                auth -> it.replace(":", "").uppercase(Locale.getDefault())
                else -> it
            }
        }
    }

    fun getSsid(): String {
        if (!canExecute("ssid")) {
            return ""
        }
        // The SSID needs a location permission, and either fine or coarse is accepted. Without one
        // this returns "" and caches nothing.
        if (ContextCompat.checkSelfPermission(
                CloakApp.instance.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                CloakApp.instance.context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        return CloakConfigStore.run {
            // A non-empty cached SSID is reused, so a later change of network is not picked up
            // here.
            if (!TextUtils.isEmpty(ssid)) {
                "使用缓存Ssid $ssid".qdLog()
                ssid
            } else {
                val wifiManager =
                    CloakApp.instance.context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                val wifiInfo: WifiInfo? = wifiManager.connectionInfo
                var innerSsid = wifiInfo?.ssid
                innerSsid = when {
                    // The platform reports a quoted name such as "\"HomeNet\"", so the first and
                    // last characters are cut to give HomeNet. The placeholder "<unknown ssid>"
                    // and a missing connection both become "".
                    innerSsid == "<unknown ssid>" || innerSsid == null -> ""
                    else -> innerSsid.substring(1, innerSsid.length - 1)
                }
                // Emoji are replaced with the text "Emoji" before the name is cached.
                if (EmojiUtils.containsEmoji(innerSsid)) {
                    innerSsid = EmojiUtils.replaceEmoji(innerSsid, "Emoji")
                }
                ssid = innerSsid
                "使用最新ssid $innerSsid".qdLog()
                innerSsid
            }
        }
    }

    /**
     * Order matters: stored consent wins over everything, then the device check, then network
     * state, then debug mode. Without consent, a non-debug build always gets false.
     */
    fun canExecute(tag: String): Boolean {
        val canExecute: Boolean
        when {
            UserInfoStore.isAliveTimeEnough -> {
                "$tag 已同意隐私协议说明 直接执行".qdLog()
                canExecute = true
            }

            UserInfoStore.isQdDev -> {
                "$tag 黑名单设备 不执行".qdLog()
                canExecute = false
            }

            !NetworkUtils.isNetworkAvailable(CloakApp.instance.context) -> {
                "$tag 无网 不执行".qdLog()
                canExecute = false
            }

            CloakApp.instance.isDebugMode() -> {
                "$tag 线下模式 直接执行".qdLog()
                // Debug mode also records consent, so later calls take the first branch even
                // without network.
                if (!UserInfoStore.isAliveTimeEnough) {
                    UserInfoStore.isAliveTimeEnough = true
                }
                canExecute = true
            }

            else -> {
                // Both branches give false; pure mode only changes the log.
                if (CloakApp.instance.contract.isPureMode()) {
                    "$tag 当前纯净模式 不执行".qdLog()
                    canExecute = false
                } else {
                    canExecute = false
                }
            }
        }
        return canExecute
    }

    fun onGetUserInfoUnlimit() {
        if (UserInfoStore.isAliveTimeEnough) {
            return
        }
        // Set before getAndroidId, which goes through canExecute and would otherwise return "".
        UserInfoStore.isAliveTimeEnough = true
        val androidId: String
        if (UserInfoStore.userGroup == "g") {
            androidId = getAndroidId()
            // Group "g" is replaced by the last character of the Android ID, e.g. an id ending in
            // "3f" gives "f". Expects a non-empty id.
            UserInfoStore.userGroup = androidId[androidId.length - 1].toString()
        }
        // The launch event is sent off the main thread after 2 s. "session" follows 2 s later only
        // when launch mode is 1.
        GlobalScope.launch(Dispatchers.IO) {
            delay(2000L)
            TrackUtil.trackEvent("launch")
            if (UserInfoStore.appLaunchMode == 1) {
                delay(2000L)
                TrackUtil.trackEvent("session")
            }
        }
        UserQdUtil.sendDevData()
    }

}
