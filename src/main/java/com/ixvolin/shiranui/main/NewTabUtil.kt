package com.ixvolin.shiranui.main

import app.cloak.storage.NewTabStore
import app.cloak.storage.UserInfoStore
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.http.bean.NewTabCacheBean
import com.ixvolin.shiranui.http.bean.NewTabSubBean
import com.ixvolin.shiranui.utils.DevIdUtils
import java.util.UUID

/**
 * Sends track events, keeping every event except "install" in a persisted queue until install has
 * been accepted once.
 */
object NewTabUtil {

    /**
     * True while an install request is in flight, so further events are queued instead of sending
     * install again.
     */
    var installPending = false

    private fun cacheEvent(subBean: NewTabSubBean) {
        // install is never queued. Clearing the flag here lets the next event retry install.
        if (subBean.event_name == "install") {
            installPending = false
            return
        }
        var cachedList: ArrayList<NewTabCacheBean> = arrayListOf()
        cachedList.addAll(NewTabStore.newTabCachedEvents)
        cachedList.add(
            NewTabCacheBean(
                subBean.event_name,
                subBean.properties,
                subBean.distinct_id,
                subBean.log_id,
                subBean.time
            )
        )
        // When an add reaches 500 entries the oldest is removed, so at most 499 stay stored.
        if (cachedList.size >= 500) {
            cachedList.removeAt(0).let {
                "缓存事件达到500条 删除最老的一条:event-->${it.event_name}  event-->${it.time}".qdLog()
            }
        }
        NewTabStore.newTabCachedEvents = cachedList
        "缓存事件 ${subBean.event_name} 当前缓存事件条数：${cachedList.size}".qdLog()
    }

    private fun commonParams(): Map<String, String> {
        val commonParams = HashMap<String, String>()
        commonParams["launch_mode"] = UserInfoStore.appLaunchMode.toString()
        commonParams["user_group"] = UserInfoStore.userGroup
        commonParams["android_id"] = InfoManager.getAndroidId()
        commonParams["mac"] = InfoManager.getMac()
        commonParams["imei"] = InfoManager.getImei()

        return commonParams
    }

    /**
     * 当前标签页上传发送已经缓存的事件
     */
    private fun sendCachedEvents() {
        val cachedList = NewTabStore.newTabCachedEvents
        if (cachedList.isEmpty()) {
            return
        }
        // The store is emptied before the request is made.
        NewTabStore.newTabCachedEvents = arrayListOf()
        "发送已缓存的${cachedList.size}条Track事件".qdLog()
        val subBeanList: ArrayList<NewTabSubBean> = arrayListOf()
        cachedList.forEach {
            subBeanList.add(
                NewTabSubBean(
                    it.event_name,
                    it.properties,
                    it.distinct_id,
                    it.log_id,
                    it.time
                )
            )
        }
        CloakHttp.sendNewTabCachedEvent(subBeanList) {
            if (it) {
                subBeanList.forEach {
                    NewTabStore.markNewTabEventSent(it.event_name)
                }
                NewTabStore.newTabCachedEvents = NewTabStore.newTabCachedEvents - cachedList
            } else {
                // The sent list goes back ahead of the events cached while it was in flight.
                NewTabStore.newTabCachedEvents = cachedList + NewTabStore.newTabCachedEvents
            }
        }
    }

    fun sendSyncTrackEvent(eventName: String, para: Map<String, String>) {
        val newTabPara = HashMap<String, Any>()
        para.forEach {
            // ad_pre_ecpm and amount go out as Float, so "12.5" becomes 12.5f. A non-numeric value
            // throws NumberFormatException. Other keys stay strings.
            when (it.key) {
                "ad_pre_ecpm" -> {
                    newTabPara[it.key] = it.value.toFloat()
                }

                "amount" -> {
                    newTabPara[it.key] = it.value.toFloat()
                }

                else -> {
                    newTabPara[it.key] = it.value
                }

            }
        }
        "NewTab同步发送Track事件 eventName:$eventName para$para".qdLog()
        sendTrackEvent(eventName, newTabPara);
    }

    /**
     * 一直等待install事件发送成功，期间缓存除了install事件外的其他事件
     */
    fun sendTrackEvent(eventName: String, para: Map<String, Any>) {
        // Nothing is sent without consent or on the official channel.
        if (!InfoManager.canExecute("发送事件$eventName")) {
            return
        }
        if (CloakApp.instance.isOfficialChannel()) {
            return;
        }
        DevIdUtils.getDevIdAndOaId { oaId, devId ->
            var subBean = NewTabSubBean(eventName, para, devId, UUID.randomUUID().toString())
            // install未发送成功前都缓存事件
            if (!NewTabStore.isSendNewTabInstall) {
                //缓存事件
                cacheEvent(subBean)
                // The triggering event is already queued. While install is in flight, nothing more
                // is sent.
                if (installPending) {
                    return@getDevIdAndOaId
                }
                val installPara = commonParams()
                // Until install succeeds, the request carries install with the common device
                // parameters. The triggering event goes out later with the queue.
                subBean = NewTabSubBean(
                    "install",
                    installPara,
                    devId,
                    UUID.randomUUID().toString()
                )
                installPending = true
            }
            CloakHttp.sendNewTabEvent(subBean) {
                if (it) {
                    "${subBean.event_name} 发送成功".qdLog()
                    when (subBean.event_name) {
                        "install" -> {
                            // Once this is stored, later events are sent directly instead of
                            // waiting for install.
                            NewTabStore.isSendNewTabInstall = true
                            installPending = false
                        }

                        "ad_loaded_cn" -> {
                            NewTabStore.sendNewTabAdLoaded += 1
                        }
                    }
                    NewTabStore.markNewTabEventSent(subBean.event_name)
                    // Every successful send flushes the queue.
                    sendCachedEvents()
                } else {
                    "接口发送失败 缓存事件${subBean.event_name}".qdLog()
                    //缓存事件
                    cacheEvent(subBean)
                }
            }
        }
    }
}
