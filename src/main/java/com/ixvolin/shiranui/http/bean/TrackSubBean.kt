package com.ixvolin.shiranui.http.bean

import android.os.Build
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.main.InfoManager
import app.cloak.storage.UserInfoStore
import helper.util.app.tools.CipherUtils
import helper.util.app.tools.HashUtils
import app.cloak.device.RomInfo

/**
 * 埋点上报子json数据
 * event: 事件名
 * event_param: 事件参数
 * oaid: 安卓oaid
 * location: 地理位置
 * ts: 事件生成的时间戳，毫秒
 * pkg: app's package name
 * appVer: app's version name
 * os: "android" constant
 * osVer: os's version
 * rom: system ROM's name
 * romver: system ROM's version
 * channel: 渠道号
 * im_md5: imei的md5
 * adr_md5: android id的md5
 * ma_md5: mac address的md5
 * ssid: 加密后的ssid
 * launch_mode: app打开模式
 * user_group: 用户分组
 */
data class TrackSubBean(
    val event: String, // 事件名
    val event_param: Map<String, String>, // 事件参数
    val devId: String,
    val oaid: String,
    val location: GdLonBean?,
    val lon: String,
    val lati: String,
    val ts: Long = System.currentTimeMillis(),
    val pkg: String = CloakApp.instance.packageName,
    val appVer: String = CloakApp.instance.versionName,
    val os: String = "android",
    val osVer: String = Build.VERSION.RELEASE,
    val rom: String = RomInfo.instance.rom ?: "",
    val romver: String = RomInfo.instance.romVersion ?: "",
    val channel: String = CloakApp.instance.channel,
    val humeid: String = CloakApp.instance.contract.humeid,
    val brand: String = Build.BRAND,
    val model: String = Build.MODEL,
    val build: String = "Build/${Build.ID}",
    val cid: String = "",
    val im_md5: String = HashUtils.md5(InfoManager.getImei()),
    val adr_md5: String = HashUtils.md5(InfoManager.getAndroidId()),
    val ma_md5: String = HashUtils.md5(InfoManager.getMac(true)),
    val ssid: String = CipherUtils.encrypt(InfoManager.getSsid(), "perfect"),
    val launch_mode: String = UserInfoStore.appLaunchMode.toString(),
    val user_group: String = UserInfoStore.userGroup,
)
