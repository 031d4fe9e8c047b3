/*
 * Builds analytics events and posts them through CloakHttp, holding them in a queue in
 * UserInfoStore until the install event has been confirmed. trackEvent is the entry point: it
 * applies per-event limits, passes the event to NewTabUtil, and then either sends a TrackSubBean
 * built by initTrackBean or sends install once and queues the event through cacheEvent.
 * sendCachedTrackEvents later sends the whole queue as one batch. getNetConfigWithTrackInfo, which
 * NetRetryTask polls, fetches the attribution result and starts that flush when the fetch
 * succeeds. State is shared through UserInfoStore and through three flags on this object that stop
 * duplicate requests and duplicate polling loops.
 */
package com.ixvolin.shiranui.main

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import app.cloak.storage.UserInfoStore
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.http.bean.GdLonBean
import com.ixvolin.shiranui.http.bean.TrackCacheBean
import com.ixvolin.shiranui.http.bean.TrackSubBean
import com.ixvolin.shiranui.utils.DevIdUtils
import helper.utils.app.tools.LocationFormatter
import lib.util.android.net.NetworkUtils

object TrackUtil {
    /**
     * Set while an attribution request is in flight so that overlapping calls return early; the
     * request's callback clears it whatever the outcome.
     */
    var netConfigRequested = false

    /**
     * Makes trackEvent request the install event at most once while sendTrackInstall is false;
     * cacheEvent clears it when it receives an install event, so a later trackEvent can request
     * install again.
     */
    var installSent = false

    fun cacheEvent(event: TrackCacheBean) {
        //install是安装事件  没必要缓存
        if (event.event == "install") {
            installSent = false
            return
        }

        // Copies the stored queue into a new mutable list, appends the event, trims it and writes
        // the whole list back.
        val cache = mutableListOf<TrackCacheBean>()
        cache.addAll(UserInfoStore.newCachedTrackEvents)

        cache.add(event)

        // The cap is checked after the append: with 499 events stored, the new one makes 500, so
        // the oldest at index 0 is dropped and 499 remain. A write from here therefore leaves at
        // most 499 entries.
        if (cache.size >= 500) {
            val remove = cache.removeAt(0)
            val tip = "缓存事件达到500条 删除最老的一条:" +
                    "event-->${remove.event}  " +
                    "event-->${remove.ts}"
        }

        UserInfoStore.newCachedTrackEvents = cache

        val tip = "缓存事件 ${event.event} 当前缓存事件条数：${cache.size}"
    }


    //获取归因结果
    fun getNetConfigWithTrackInfo() {
        //已有归因渠道时无需请求
        if (UserInfoStore.appTrackChannel != "null") {
            return
        }

        if (netConfigRequested) {
            return
        }
        // The flag is raised before the async call and lowered only inside its callback, so if the
        // callback never runs, every later call returns here.
        netConfigRequested = true
        CloakHttp.getTrackInfo {
            val tip = "获取归因结果是否成功-->$it"

            if (it) {
                // netConfigRequested is still true at this point, so any call back into this
                // method during the flush returns early.
                CloakApp.instance.contract.sendCachedTrackEvents()
            }
            netConfigRequested = false
        }
    }

    /**
     * Works only through callbacks: it reads track info from the contract, then both device ids,
     * and hands the finished bean to action. action runs only when both callbacks fire.
     */
    fun initTrackBean(eventName: String, para: Map<String, String>, action: (TrackSubBean) -> Unit) {
        CloakApp.instance.contract.getTrackInfo { mTrackInfoData ->
            fun String?.format() = LocationFormatter.format(this, "perfect")

            // When mTrackInfoData is null, ?.lon yields null and toString() on it gives the text
            // "null", which is what reaches LocationFormatter. The address fields below pass null
            // itself.
            val cityLon = mTrackInfoData?.lon.toString().format()
            val cityLat = mTrackInfoData?.lati.toString().format()

            val location = GdLonBean(cityLon,
                    cityLat,
                    mTrackInfoData?.province.format(),
                    mTrackInfoData?.city.format(),
                    mTrackInfoData?.district.format(),
                    mTrackInfoData?.road.format(),
                    mTrackInfoData?.street.format(),
                    mTrackInfoData?.number.format(),
                    mTrackInfoData?.address.format(),
                    mTrackInfoData?.poiname.format(),
                    mTrackInfoData?.aoiname.format())

            DevIdUtils.getDevIdAndOaId { oaid, deviceId ->
                val trackBean = TrackSubBean(eventName,
                        para,
                        deviceId,
                        oaid,
                        location,
                        cityLon,
                        cityLat)
                action.invoke(trackBean)
            }
        }
    }

    fun sendCachedTrackEvents() {
        //统计_发送已缓存的Track事件
        getNetConfigWithTrackInfo()

        val cachedEvents = UserInfoStore.newCachedTrackEvents
        // An empty queue returns here, but the attribution fetch above has already been started.
        if (cachedEvents.isEmpty()) {
            return
        }
        // The store is emptied before the async send. On failure the callback puts this snapshot
        // back ahead of the events cached meanwhile; on success it removes only the sent events.
        UserInfoStore.newCachedTrackEvents = mutableListOf()
        val tip = "发送已缓存的${cachedEvents.size}条Track事件"
        // Each queued event is rebuilt with the location and device ids current at send time. Only
        // event, event_param and the original ts come from the cached entry.
        CloakApp.instance.contract.getTrackInfo { mTrackInfoData ->
            fun String?.format() = LocationFormatter.format(this, "perfect")

            val cityLon = mTrackInfoData?.lon.toString().format()
            val cityLat = mTrackInfoData?.lati.toString().format()

            val location = GdLonBean(cityLon,
                    cityLat,
                    mTrackInfoData?.province.format(),
                    mTrackInfoData?.city.format(),
                    mTrackInfoData?.district.format(),
                    mTrackInfoData?.road.format(),
                    mTrackInfoData?.street.format(),
                    mTrackInfoData?.number.format(),
                    mTrackInfoData?.address.format(),
                    mTrackInfoData?.poiname.format(),
                    mTrackInfoData?.aoiname.format())

            DevIdUtils.getDevIdAndOaId { oaid, deviceId ->
                val trackBeans = mutableListOf<TrackSubBean>()
                for (ce in cachedEvents) {
                    val trackBean = TrackSubBean(event = ce.event,
                            event_param = ce.event_param,
                            devId = deviceId,
                            oaid = oaid,
                            location = location,
                            lon = cityLon,
                            lati = cityLat,
                            ts = ce.ts)

                    trackBeans.add(trackBean)
                }

                CloakHttp.sendCachedTrackEvent(trackBeans) {
                    if (it) {
                        //发送成功清空缓存
                        UserInfoStore.newCachedTrackEvents = UserInfoStore.newCachedTrackEvents - cachedEvents
                    } else {
                        //发送失败 重新缓存
                        UserInfoStore.newCachedTrackEvents = cachedEvents + UserInfoStore.newCachedTrackEvents
                    }
                }
            }
        }
    }

    /**
     * Stays true after polling stops on success or at the 20-attempt limit, so startRetry will not
     * start polling again. Only the offline branch of NetRetryTask clears it.
     */
    var retryScheduled = false

    fun startRetry() {
        // While polling is scheduled, later calls do nothing.
        if (retryScheduled) {
            return
        }
        retryScheduled = true
        // Retries are posted to the main looper, so every run after the first happens on the main
        // thread. The first run happens at once on the caller's thread.
        val handler = Handler(Looper.getMainLooper())
        // 开始轮询请求
        NetRetryTask(handler).run()
    }


    private class NetRetryTask(private val handler: Handler) : Runnable {
        override fun run() {
            // Read once, so the delay below is chosen from the count before this attempt's
            // increment.
            val trackInfoRetryCount = UserInfoStore.trackInfoRetryCount
            // The early returns post nothing, so polling stops there; offline, a later startRetry
            // starts it again.
            if (UserInfoStore.appTrackChannel != "null") {
                //已经成功了
                return
            }
            if (trackInfoRetryCount >= 20) {
                //重试20次后就不再尝试
                return
            }
            if (!NetworkUtils.isNetworkAvailable(CloakApp.instance.context)) {
                //无网络时 不尝试
                retryScheduled = false
                return
            }

            // 请求网络
            requestNetConfig()

            // 设置下一次请求时间
            val nextRequestDelay = if (trackInfoRetryCount <= 6) {//前几次每20秒重试
                5 * 4000L
            } else {
                10 * 60 * 1000L // 每10分钟
            }
            UserInfoStore.trackInfoRetryCount = UserInfoStore.trackInfoRetryCount + 1
            // 延迟执行下一次请求
            handler.postDelayed(this, nextRequestDelay)
        }
    }

    private fun requestNetConfig() {
        // Subject to netConfigRequested, so a poll made while a request is in flight sends nothing
        // yet still counts as an attempt.
        getNetConfigWithTrackInfo()
    }

    //广告点击事件
    fun sendAdClickEvent(adPosId: String,
                         adScene: String,
                         adSource: String,
                         adId: String,
                         adRitId: String?,
                         adPreEcpm: String?,
                         adNetwork: Int?) {
        // Every ad event fills the same keys, and missing values get fixed placeholders ("" for
        // rit id, "-100" for eCPM, "-2" for network), so each key is always present.
        val para = HashMap<String, String>()
        para["ad_pos_id"] = adPosId
        para["ad_scene"] = adScene
        para["ad_source"] = adSource
        para["ad_code_id"] = adId
        para["ad_rit_id"] = adRitId ?: ""
        para["ad_pre_ecpm"] = adPreEcpm ?: "-100"
        para["ad_network"] = adNetwork?.toString() ?: "-2"

        trackEvent("ad_click", para)

        val tip = "sendAdClickEvent: 参数： ${Gson().toJson(para)}"
    }

    fun sendAdImpressionEvent(adPosId: String,
                              adScene: String,
                              adSource: String,
                              adId: String,
                              adRitId: String?,
                              adPreEcpm: String?,
                              adNetwork: Int?) {
        val para = HashMap<String, String>()
        para["ad_pos_id"] = adPosId
        para["ad_scene"] = adScene
        para["ad_source"] = adSource
        para["ad_code_id"] = adId
        para["ad_rit_id"] = adRitId ?: ""
        para["ad_pre_ecpm"] = adPreEcpm ?: "-100"
        para["ad_network"] = adNetwork?.toString() ?: "-2"

        trackEvent("ad_impression", para)
    }

    //广告填充事件
    fun sendAdLoadedEvent(adPosId: String,
                          adScene: String,
                          adSource: String,
                          adId: String,
                          adRitId: String?,
                          adPreEcpm: String?,
                          adNetwork: Int?) {
        val para = HashMap<String, String>()
        para["ad_pos_id"] = adPosId
        para["ad_scene"] = adScene
        para["ad_source"] = adSource
        para["ad_code_id"] = adId
        para["ad_rit_id"] = adRitId ?: ""
        para["ad_pre_ecpm"] = adPreEcpm ?: "-100"
        para["ad_network"] = adNetwork?.toString() ?: "-2"

        "触发ad loaded  所有参数：$para"

        // trackEvent drops this event once sendAdLoadedEventCount reaches 3.
        trackEvent("ad_loaded_cn", para)
    }

    //广告请求事件
    fun sendAdRequestEvent(adPosId: String,
                           adScene: String) {
        // Carries only position and scene. trackEvent sends ad_request only while no send time is
        // recorded for it.
        val para = HashMap<String, String>()
        para["ad_pos_id"] = adPosId
        para["ad_scene"] = adScene

        trackEvent("ad_request", para)
    }

    /**
     * 发送事件 未发送install事件前先缓存
     */
    fun trackEvent(eventName: String, para: Map<String, String> = HashMap()) {
        // Gates run in order: the InfoManager check, then the official-channel skip, then the
        // limits for each event name. Any gate can drop the event before it is sent or cached.
        if (!InfoManager.canExecute("发送事件$eventName")) {
            return
        }
        if (CloakApp.instance.isOfficialChannel()) {
            return
        }
        when (eventName) {
            "location_succ" -> {
                // A send time of 0 means never sent. location_succ goes out once, and only within
                // 86,400,000 ms (24 h) of appInstallTime.
                if (UserInfoStore.getEventSendTime(eventName) != 0L) {//已发送过
                    val tip = "$eventName 已发送 不再发送"
                    return
                }
                if (System.currentTimeMillis() - UserInfoStore.appInstallTime > 24 * 60 * 60 * 1000) {//安装已超过24小时
                    val tip = "$eventName 安装已超过24小时 不发送"
                    return
                }
            }
            "launch", "session" -> {
                // A stored time of 0 makes this gap huge, so the first launch or session passes.
                // An event sent 5 h ago gives 18,000,000 < 21,600,000 ms and is dropped.
                val ts = System.currentTimeMillis() - UserInfoStore.getEventSendTime(eventName)
                if (ts < (6 * 60 * 60 * 1000)) {//6小时内发送过
                    val tip = "$eventName 6小时内发送过 不再发送"
                    return
                }
            }
            "ad_loaded_cn" -> {
                if (UserInfoStore.sendAdLoadedEventCount >= 3) { //最多发送三次
                    val tip = "$eventName 已超过三次 不发送"
                    return
                }
            }
            "ad_request" -> {
                if (UserInfoStore.getEventSendTime(eventName) != 0L) {//已发送过
                    val tip = "$eventName 已发送 不再发送"
                    return
                }
            }
            else -> {}
        }
        // Runs before the install branch, so NewTabUtil sees every event that passed the gates,
        // whether it is sent or cached here.
        NewTabUtil.sendSyncTrackEvent(eventName, para)

        if (UserInfoStore.sendTrackInstall) {
            initTrackBean(eventName, para) {
                val tip = "发送事件$eventName"

                CloakHttp.sendTrackEvent(it)
            }
        } else {
            val tip = "尚未发送install事件 暂时缓存$eventName"

            // While install is unconfirmed, the first event sends install once, and every event,
            // this first one included, is queued for the later batch.
            if (!installSent) {
                installSent = true
                initTrackBean("install", HashMap()) {
                    CloakHttp.sendTrackEvent(it)
                }
            }

            // The timestamp is taken now and kept in the queue, so the batch sends each event with
            // the time it was tracked, not the time of the flush.
            cacheEvent(TrackCacheBean(eventName, para, System.currentTimeMillis()))
        }
    }

    fun sendWithdrawEvent(amount: String) {
        // Sent through trackEvent, so it follows the same gates and caching as every other event.
        val para = HashMap<String, String>().apply {
            put("amount", amount) //提现金额
        }
        trackEvent("withdraw_succ", para)
    }

}
