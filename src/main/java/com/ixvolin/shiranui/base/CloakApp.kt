/*
 * Process-wide singleton holding the application Context and a CloakService, from which the
 * getters read channel, package and version data. init must run before any getter or onNewDay,
 * since context and contract are lateinit. It initializes MMKV, records the first install time,
 * sends device data, starts NetworkMonitor and resets daily state when the stored start date
 * differs from today.
 */
package com.ixvolin.shiranui.base

import android.content.Context
import android.content.pm.PackageManager
import app.cloak.receiver.NetworkMonitor
import app.cloak.service.CloakService
import app.cloak.storage.CloakConfigStore
import app.cloak.storage.UserInfoStore
import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.main.UserQdUtil
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date

class CloakApp {
    // 使用懒加载单例
    companion object {
        val instance: CloakApp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloakApp() }
    }

    lateinit var context: Context
    lateinit var contract: CloakService

    /**
     * Gives an empty string when the UMENG_CHANNEL meta-data entry is absent.
     */
    val channel: String
        get() = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("UMENG_CHANNEL") ?: ""

    val packageName: String
        get() = context.packageName

    val appId: String
        get() = contract.appId

    val versionCode: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

    val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun isDebugMode(): Boolean {

        return false
    }

    fun isOfficialChannel(): Boolean = when (channel) {
        "inner", "outer", "dev" -> true
        else -> false
    }

    fun init(mContext: Context, contract: CloakService) {
        context = mContext
        this.contract = contract
        MMKV.initialize(mContext)
        // Zero means no install time is stored yet, so the time is written only once.
        if (UserInfoStore.appInstallTime == 0L) {
            UserInfoStore.appInstallTime = System.currentTimeMillis()
        }
        UserQdUtil.sendDevData()
        NetworkMonitor.init(mContext)
        resetIfNewDay()
    }

    fun resetIfNewDay() {
        // Dates are compared as yyyy-MM-dd strings in the default time zone, so the first call on
        // a new calendar day triggers onNewDay.
        val now = SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (now != UserInfoStore.lastStartDate) {
            onNewDay(now)
        }
    }

    fun onNewDay(day: String) {
        UserInfoStore.lastStartDate = day
        CloakConfigStore.clear()
        CloakConfigStore.currentGdLocation = null
        CloakHttp.flushTrackTime()
        contract.reset()
    }


}
