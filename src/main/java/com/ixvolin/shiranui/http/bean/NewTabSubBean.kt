package com.ixvolin.shiranui.http.bean

import android.os.Build
import com.ixvolin.shiranui.base.CloakApp
import helper.utils.app.device.DeviceUtils
import helper.utils.app.device.EmulatorUtils
import lib.util.android.net.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every default is worked out each time an instance is built without that argument, so the time is
 * the moment of building, down to milliseconds. CloakApp.instance must be set up before the first
 * event. copy() keeps the earlier values rather than reading them again.
 */
data class NewTabSubBean(
    val event_name: String,
    val properties: Map<String, Any>,
    val distinct_id: String,
    val log_id: String,
    val time: String = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS",
        Locale.CHINA
    ).format(Date()),
    val app_id: String = CloakApp.instance.appId,
    val type: String = "track", // 事件固定为 track
    val zone_offset: Int = DeviceUtils.getZoneOffset(), // 本地事件对于 UTC 的时间偏移
    val manufacturer: String = Build.BRAND, // 品牌名称如 HUAWEI等
    val device_model: String = Build.MODEL, // 设备型号
    val os: String = "Android", // 操作系统名称如 Android等
    val os_version: String = Build.VERSION.RELEASE, // 操作系统版本如 8.0.2 等
    val bundle_id: String = CloakApp.instance.packageName, // 应用包名
    val network_type: String = NetworkUtils.getNetWorkStateInString(CloakApp.instance.context), // 网络类型
    val carrier: String = DeviceUtils.getCarrier(CloakApp.instance.context), // 运营商名称
    val system_language: String = DeviceUtils.getSystemLanguage(CloakApp.instance.context), // 系统语言
    val simulator: Boolean = EmulatorUtils.isEmulator(CloakApp.instance.context), // 是否为模拟器 true false
    val app_ver: String = CloakApp.instance.versionName, // app_version 应用软件版本
    val channel: String = CloakApp.instance.channel, // 渠道名
)
