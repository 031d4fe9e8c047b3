/*
 * Tracks the installed version code and name in the "app_version" store, and checkUpdate
 * classifies a launch as a first install, an unchanged or older version, or an upgrade. Each case
 * posts one VersionListener callback to the main looper, so the callback runs after checkUpdate
 * returns.
 */
package app.store

import android.os.Handler
import android.os.Looper

object AppVersionConfig : ConfigStore("app_version") {

    var isNewUser: Boolean
        get() = mmkv.decodeBool("is_new_user", true)
        set(value) { mmkv.encode("is_new_user", value) }

    var curVersion: Int
        get() = mmkv.decodeInt("cur_version")
        set(value) { mmkv.encode("cur_version", value) }

    var oldVersion: Int
        get() = mmkv.decodeInt("old_version")
        set(value) { mmkv.encode("old_version", value) }

    var newVersionName: String
        get() = mmkv.decodeString("new_version_name") ?: ""
        set(value) { mmkv.encode("new_version_name", value) }

    var oldVersionName: String
        get() = mmkv.decodeString("old_version_name") ?: ""
        set(value) { mmkv.encode("old_version_name", value) }

    /**
     * isNewUser is not cleared here, so every call reports a first install until a caller sets it
     * false. Example: with 5/"1.5" stored, a call with 6 and "1.6" saves old 5/"1.5" and current
     * 6/"1.6", then calls onUpgrade(5, "1.5").
     */
    fun checkUpdate(newVersion: Int, versionName: String, listener: VersionListener) {
        when {
            isNewUser -> {
                oldVersion = 0
                oldVersionName = ""
                curVersion = newVersion
                newVersionName = versionName
                Handler(Looper.getMainLooper()).post { listener.onFirstInstall() }
            }
            newVersion <= curVersion ->
                Handler(Looper.getMainLooper()).post { listener.onStart() }
            else -> {
                oldVersion = curVersion
                oldVersionName = newVersionName
                curVersion = newVersion
                newVersionName = versionName
                Handler(Looper.getMainLooper())
                    .post { listener.onUpgrade(oldVersion, oldVersionName) }
            }
        }
    }

    interface VersionListener {
        fun onFirstInstall() {}
        fun onUpgrade(oldVersion: Int, oldVersionName: String)
        fun onStart() {}
    }
}
