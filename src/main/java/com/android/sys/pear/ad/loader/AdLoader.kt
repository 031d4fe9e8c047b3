/*
 * Loads ads for a named placement through a waterfall of request ids and hands them to an
 * AdCallback. loadAd checks the network, pure mode and the placement config, then either serves
 * ads from an in-memory cache keyed by placement or orders the ids and launches load on the main
 * dispatcher. load starts an overall-timeout job and passes control to loadNext, which sends up to
 * parallelNum ids per round through loadAsync under a per-round timeout. Rounds repeat until
 * enough ads arrive, the ids run out or the overall timeout fires. The shared isDelivered and
 * isTimeout flags let the timeout job and the rounds agree that the listener was answered.
 * takeCachedAds hands out loadCount ads and leaves the rest cached, where preload also puts its
 * results.
 */
package com.android.sys.pear.ad.loader

import android.content.Context
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.base.App
import com.ixvolin.shiranui.main.TrackUtil
import ad.placement.AdPlacementConfig
import ad.placement.loadPlacementConfig
import ad.placement.AdRequest
import app.ad.listener.AdCallback
import app.ad.listener.AdSourceLoader
import ads.mediation.show.AdSlot
import ads.mediation.show.EmptyActivityAd
import ads.mediation.show.EmptyConfigAd
import ads.mediation.show.RewardAdBase
import ads.mediation.show.SplashAdBase
import app.ad.request.AdRequest as AdLoadSlot
import app.store.PureModeConfig
import lib.app.core.feature.track.EventTracker
import lib.util.android.net.NetworkUtils
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Coroutine scope that runs the loading work on the main dispatcher and picks a source loader for
 * each request id.
 */
class AdLoader(context: Context) : CoroutineScope {
    /**
     * The context is built again on each read, so each launch gets its own SupervisorJob and a
     * failure in one launched coroutine does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    companion object {
        @JvmField
        val pairCache = hashMapOf<String, Pair<Int, Int>>()
        // Held in the companion, so every AdLoader shares it. The lists are changed in place: load
        // adds new ads to them, and takeCachedAds and checkCaches remove ads from them.
        private val cacheAds = hashMapOf<String, ArrayList<AdSlot>>()
        fun getCacheAds(): HashMap<String, ArrayList<AdSlot>> = cacheAds

        // Puts the ads back in front of the placement's cached ads, so ads cached beside them stay.
        fun putCache(adPosition: String, ads: ArrayList<AdSlot>) {
            // getOrPut creates the placement's list the first time it is cached.
            cacheAds.getOrPut(adPosition) { arrayListOf() }.addAll(0, ads)
            "cache ad $adPosition"
        }

        // Returns true as soon as any cached ad for the placement is unexpired. For example,
        // [expired, fresh] gives true. Unlike checkCaches it removes nothing and binds no
        // listeners.
        fun hasValidCache(adPlacement: String): Boolean {
            val cached = cacheAds[adPlacement]
            cached?.let {
                if (it.isNotEmpty()) {
                    it.forEach { ad ->
                        if (!ad.isExpired()) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Runs one waterfall. caches is what checkCaches left for the placement, possibly fewer ads
     * than loadCount, and the new ads are added to that same list.
     */
    private suspend fun load(
        caches: ArrayList<AdSlot>?,
        adPlacementConfig: AdPlacementConfig,
        idList: LinkedList<AdRequest>,
        firstId: AdRequest?,
        isPreload: Boolean,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback
    ) {
        // With no cache, a new list is registered in cacheAds before any request is made. Ads
        // loaded by the rounds then land in the cache directly, and any ads beyond loadCount stay
        // there for the next load.
        var adsList = caches ?: arrayListOf<AdSlot>().also {
            cacheAds[adPlacementConfig.adPlacement] = it
        }

        // Ref boxes let the timeout coroutine and the recursive loadNext calls read and write the
        // same flags.
        val isDelivered = Ref.BooleanRef()
        val isTimeout = Ref.BooleanRef()
        val isSupportTbAd = isTbAdSupported()

        //总体超时后，满足条件则返回tb占位广告，否则通知监听者
        val timeoutJob = launch(Dispatchers.Main) {
            delay(adPlacementConfig.totalTimeout.toLong())
            isTimeout.element = true
            // A placeholder is given only for a non-preload load that has a first id and when
            // isTbAdSupported allows it.
            if (firstId != null && !isPreload && isSupportTbAd) {
                // These two types go through requestRewardAd and requestFullAd in dispatchRequest.
                // The placeholder marks the load as delivered, so rounds still running stop after
                // they return.
                if (firstId.type == "50003" || firstId.type == "50006") {
                    isDelivered.element = true
                    firstId.adSource = "tb"
                    val list = arrayListOf<AdSlot>().apply {
                        add(EmptyActivityAd(firstId).apply {
                            // expiredTime is taken as minutes. For example, 30 gives 30 * 60 *
                            // 1000 = 1,800,000 ms.
                            setTimeout(firstId.expiredTime * 60 * 1000L)
                            setOnAdImpression { listener.onAdClose(this) }
                                .setOnAdClick { listener.onAdShow(this) }
                                .setOnAdClosed { listener.onAdClick(this) }
                        })
                    }
                    listener.onAdLoaded(list)
                } else if (firstId.type == "50001" || firstId.type == "50000") {
                    firstId.adSource = "tb"
                    val list = arrayListOf<AdSlot>().apply {
                        add(EmptyConfigAd(firstId).apply {
                            setTimeout(firstId.expiredTime * 60 * 1000L)
                            setOnAdClick { listener.onAdShow(this) }
                                .setOnAdImpression { listener.onAdClose(this) }
                        })
                    }
                    listener.onAdLoaded(list)

                } else {
                    // onAdDestroy is the listener's signal that the overall timeout passed without
                    // a placeholder.
                    listener.onAdDestroy()
                }
            } else {
                listener.onAdDestroy()
            }
        }
        loadNext(
            idList,
            adPlacementConfig,
            isDelivered,
            timeoutJob,
            adsList,
            this,
            adLoadSlot,
            listener,
            isTimeout,
            firstId,
            isPreload,
            isSupportTbAd
        )
    }

    /**
     * Runs one round of the waterfall and calls itself for the next round. It stops when the ids
     * run out, when enough ads are held, or when the load was already delivered or timed out.
     */
    private suspend fun loadNext(
        idList: LinkedList<AdRequest>,
        adPlacementConfig: AdPlacementConfig,
        isDelivered: Ref.BooleanRef,
        timeoutJob: Job,
        adsList: ArrayList<AdSlot>,
        loader: AdLoader,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        isTimeout: Ref.BooleanRef,
        firstId: AdRequest?,
        isPreload: Boolean,
        isSupportTbAd: Boolean
    ) {
        // All ids have been tried. The overall timeout job is cancelled and the outcome is
        // reported as a waterfall failure (-5004) or success (200).
        if (idList.isEmpty()) {
            //所有id都请求完毕
            "${adPlacementConfig.adPlacement} 所有id都请求完毕，结束此次请求"
            isDelivered.element = true
            timeoutJob.cancel()
            if (adsList.isEmpty()) {
                "${adPlacementConfig.adPlacement} 所有id请求失败"
                loader.reportWaterfall(adPlacementConfig.adPlacement, "fail", System.currentTimeMillis() - adLoadSlot.startTime, adLoadSlot.loadCount, -5004)
                loader.onWhenLoadFail(firstId, isPreload, isSupportTbAd, listener, isDelivered)
            } else {
                "${adPlacementConfig.adPlacement} 全部id请求完成，应返回${adLoadSlot.loadCount}个，实际返回${adsList.size}ge"
                loader.reportWaterfall(adPlacementConfig.adPlacement, "succ", System.currentTimeMillis() - adLoadSlot.startTime, adLoadSlot.loadCount, 200)
                // takeCachedAds hands out at most loadCount ads. For example, with loadCount 3 and
                // 2 ads held, both are returned and adsList is cleared.
                listener.onAdLoaded(loader.takeCachedAds(adPlacementConfig.adPlacement, adsList, adLoadSlot.loadCount))
            }
        } else {
            val currentIdList = arrayListOf<AdRequest>()

            val sb = StringBuilder()
            var count = 0
            // Takes up to parallelNum ids from the head of the queue. For example, parallelNum 2
            // with ids [a, b, c] sends [a, b] and leaves [c] for the next round. With parallelNum
            // zero or less the round is empty and only the round timeout ends it.
            while (count < adPlacementConfig.parallelNum && !idList.isEmpty()) {
                idList.removeAt(0).apply {
                    currentIdList.add(this)
                    sb.append("[$this]  ")
                }
                count++
            }
            "${adPlacementConfig.adPlacement}开始请求，本轮请求的id:$sb"
            "设置超时时间----${adPlacementConfig.timeout}"

            // withTimeoutOrNull only stops the waiting. Requests already dispatched can still
            // answer later, and their callback still adds ads to adsList, which is the cached
            // list.
            withTimeoutOrNull(adPlacementConfig.timeout.toLong()) {
                loadAsync(adPlacementConfig, adLoadSlot, currentIdList, loader, listener, adsList, isDelivered)
            }

            "${adPlacementConfig.adPlacement} 此轮请求超时或完成，请求下一轮"
            // The timeout job or an earlier round already answered the listener, so this round
            // must not answer it again.
            if (isDelivered.element || isTimeout.element) {
                "${adPlacementConfig.adPlacement}请求已经返回了广告结果给业务层或总体已经超时(${adPlacementConfig.totalTimeout}),不继续执行 是否返回广告-> ${isDelivered.element}  是否总体超时->${isTimeout.element}"
                return
            }
            // adsList also holds any cached ads the load started with. For example, 1 cached ad
            // with loadCount 2 needs only 1 new ad.
            if (adsList.size >= adLoadSlot.loadCount) {
                timeoutJob.cancel()
                "${adPlacementConfig.adPlacement} 请求到${adsList.size}个广告，满足期望${adLoadSlot.loadCount}个，结束请求返回广告"
                isDelivered.element = true
                loader.reportWaterfall(adPlacementConfig.adPlacement, "succ", System.currentTimeMillis() - adLoadSlot.startTime, adLoadSlot.loadCount, 200)

                //记录下一个待请求id的优先级，轮流请求时从这里开始
                if (idList.size > 0) {
                    "${adPlacementConfig.adPlacement}: 结束请求返回广告，标记成功时数组：$idList"
                    "${adPlacementConfig.adPlacement}: 结束请求返回广告，标记成功时的位置 ${idList.first.priority}"
                    // Saves the priority of the next id not yet requested, and getOrderedIds
                    // starts there on the next rolling load. For example, with priorities [1, 2,
                    // 3, 4] and a first round [1, 2] that fills, 3 is saved.
                    AdConfig.getInstance().setRollPosition(idList.first.priority)
                }
                listener.onAdLoaded(loader.takeCachedAds(adPlacementConfig.adPlacement, adsList, adLoadSlot.loadCount))
            } else {
                loadNext(
                    idList,
                    adPlacementConfig,
                    isDelivered,
                    timeoutJob,
                    adsList,
                    loader,
                    adLoadSlot,
                    listener,
                    isTimeout,
                    firstId,
                    isPreload,
                    isSupportTbAd
                )
            }
        }
    }

    /**
     * Suspends until the ads in adsList reach loadCount, until every request of the round has
     * answered, or until the load was delivered elsewhere. hasResumed makes sure the continuation
     * resumes only once, whichever answer comes first.
     */
    private suspend fun loadAsync(
        adPlacementConfig: AdPlacementConfig,
        adLoadSlot: AdLoadSlot,
        requestIds: ArrayList<AdRequest>,
        loader: AdLoader,
        listener: AdCallback,
        adsList: ArrayList<AdSlot>,
        isDelivered: Ref.BooleanRef
    ) = suspendCancellableCoroutine<Boolean> { continuation ->

        val hasResumed = AtomicBoolean(false)
        val finishCount = AtomicInteger(0)
        // One request event is sent per round, not per id.
        TrackUtil.sendAdRequestEvent(adPlacementConfig.adPlacement, adLoadSlot.scene)

        "循环开始请求-------开始请求${requestIds.size}"
        requestIds.forEach {
            "循环开始请求-------开始请求${it.id}"
            // The callback may run after this coroutine has been resumed or cancelled. It still
            // records results and adds ads, but hasResumed blocks a second resume.
            loader.dispatchRequest(it, adLoadSlot, listener) { list, errCode, errMsg ->
                "${it.adPlacement} ${it.adSource}:${it.id}  请求结果-> 广告个数:${list?.size ?: 0} $errCode $errMsg"

                // startTime is set in dispatchRequest just before the request goes out.
                val duration = System.currentTimeMillis() - it.startTime
                "loadAsync: $duration   ${adPlacementConfig.timeout}"
                // A request slower than the round timeout is reported as a timeout as well as a
                // success or failure.
                if (duration > adPlacementConfig.timeout) {
                    loader.reportTimeout(it, duration, errCode)
                }
                if (list.isNullOrEmpty()) {
                    loader.reportFail(it, duration, errCode)
                } else {
                    adsList.addAll(list)
                    loader.reportSuccess(it, duration, errCode, list)
                }

                // Once the listener has been answered, the first callback to arrive releases the
                // waiting round at once.
                if (isDelivered.element && hasResumed.compareAndSet(false, true)) {
                    "${it.adPlacement} ${it.adSource}:${it.id} 请求返回了结果，但已经返回了广告结果给业务层"
                    continuation.resume(true)
                    return@dispatchRequest
                }

                // Once the ad count is met, finishCount is not incremented, since the round ends
                // either way. For example, with 3 requests and loadCount 2, a first answer of 2
                // ads resumes the round without waiting for the other two.
                if ((adsList.size >= adLoadSlot.loadCount || finishCount.incrementAndGet() >= requestIds.size) &&
                    hasResumed.compareAndSet(false, true)
                ) {
                    continuation.resume(true)
                }

            }
        }
    }

    //按广告类型分发请求
    private fun dispatchRequest(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // scene and startTime are written onto the request itself, and later callbacks and reports
        // read them from there.
        request.scene = adLoadSlot.scene
        request.startTime = System.currentTimeMillis()
        // Types 50003 and 50007 both load rewarded ads. A type not listed sends no request and
        // never calls callback, so its round ends only when the ad count is met or the round
        // timeout passes.
        when (request.type) {
            "50000" -> requestSplashAd(request, adLoadSlot, listener, callback)
            "50001" -> requestGroMoreAd(request, adLoadSlot, listener, callback)
            "50002" -> requestNativeAd(request, adLoadSlot, listener, callback)
            "50003" -> requestRewardAd(request, adLoadSlot, listener, callback)
            "50004" -> requestInterstitialAd(request, adLoadSlot, listener, callback)
            "50005" -> requestDrawAd(request, adLoadSlot, listener, callback)
            "50006" -> requestFullAd(request, adLoadSlot, listener, callback)
            "50007" -> requestRewardAd(request, adLoadSlot, listener, callback)
            "50008" -> requestBannerAd(request, adLoadSlot, listener, callback)
            "50009" -> requestSelfRenderAd(request, adLoadSlot, listener, callback)
        }
        // The request is tracked even when the type matched nothing or the source was unknown.
        EventTracker.trackAdRequest(request.adPlacement, request.adSource, request.id)
    }

    //所有id都失败时，满足条件则返回tb占位广告
    private fun onWhenLoadFail(
        firstId: AdRequest?,
        isPreload: Boolean,
        isSupportTbAd: Boolean,
        listener: AdCallback,
        isDelivered: Ref.BooleanRef
    ) {
        if (firstId != null && !isPreload && isSupportTbAd) {
            if (firstId.type == "50003" || firstId.type == "50006") {
                isDelivered.element = true
                firstId.adSource = "tb"
                val list = arrayListOf<AdSlot>().apply {
                    add(EmptyActivityAd(firstId).apply {
                        setTimeout(firstId.expiredTime * 60 * 1000L)
                        setOnAdImpression { listener.onAdClose(this) }
                            .setOnAdClick { listener.onAdShow(this) }
                            .setOnAdClosed { listener.onAdClick(this) }
                    })
                }
                listener.onAdLoaded(list)
            } else if (firstId.type == "50001" || firstId.type == "50000") {
                firstId.adSource = "tb"
                val list = arrayListOf<AdSlot>().apply {
                    add(EmptyConfigAd(firstId).apply {
                        setTimeout(firstId.expiredTime * 60 * 1000L)
                        setOnAdClick { listener.onAdShow(this) }
                            .setOnAdImpression { listener.onAdClose(this) }

                    })
                }
                listener.onAdLoaded(list)

            } else {
                listener.onAdError(-4, "id都请求失败")
            }
        } else {
            listener.onAdError(-4, "id都请求失败")

        }

    }

    /**
     * Self-render ids are loaded through the source's native loader.
     */
    private fun requestSelfRenderAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // For an unknown source, getSourceLoader has already reported the failure to callback, so
        // a null here needs no more handling.
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadNativeAd(request, adLoadSlot, listener, callback)
    }

    /**
     * A GroMore loader takes this type as an interstitial full ad; any other loader takes it as a
     * fullscreen video ad.
     */
    private fun requestGroMoreAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        if (sourceLoader is GroMoreAdLoader) {
            sourceLoader.loadInterstitialFullAd(request, adLoadSlot, listener, callback)
        } else {
            sourceLoader?.loadFullscreenVideoAd(request, adLoadSlot, listener, callback)
        }

    }

    /**
     * Full ads are loaded through the source's interstitial-full call.
     */
    private fun requestFullAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadInterstitialFullAd(request, adLoadSlot, listener, callback)

    }

    /**
     * Used for both rewarded types, 50003 and 50007.
     */
    private fun requestRewardAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadRewardedAd(request, adLoadSlot, listener, callback)
    }

    /**
     * Banner ids are passed on to the source's banner loader unchanged.
     */
    private fun requestBannerAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadBannerAd(request, adLoadSlot, listener, callback)
    }

    /**
     * Draw ids are passed on to the source's draw loader.
     */
    private fun requestDrawAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        "${request.adPlacement} 请求draw广告 -> ${request.adSource}:${request.id}"
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadDrawAd(request, adLoadSlot, listener, callback)
    }

    /**
     * Splash ids are passed on to the source's splash loader.
     */
    private fun requestSplashAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadSplashAd(request, adLoadSlot, listener, callback)
    }

    /**
     * Native ids (50002) are loaded as express ads.
     */
    private fun requestNativeAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadExpressAd(request, adLoadSlot, listener, callback)
    }

    /**
     * Interstitial ids (50004) are passed on to the source's interstitial loader.
     */
    private fun requestInterstitialAd(
        request: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ) {
        "${request.adPlacement} 请求插屏广告 -> ${request.adSource}:${request.id}"
        val sourceLoader = getSourceLoader(request.adSource, callback)

        sourceLoader?.loadInterstitialAd(request, adLoadSlot, listener, callback)
    }

    private fun reportFail(request: AdRequest, duration: Long, errCode: Int) {
        // Fill time is given in seconds with one decimal, for example 2340 ms gives "2.3".
        // Anything above 20000 ms is reported as "-1".
        val fillTime = if (duration > 20000) "-1" else DecimalFormat("#0.0").format(duration / 1000f)
        EventTracker.trackAdResult(
            request.adPlacement,
            request.adSource,
            request.id,
            "fail",
            fillTime,
            errCode.toString(),
        )
    }

    /**
     * Sends one fill event per returned ad, so a request that returns 3 ads gives 3 events.
     * Missing ad info fields are sent as empty strings.
     */
    private fun reportSuccess(request: AdRequest, duration: Long, errCode: Int, list: List<AdSlot>) {
        val fillTime = if (duration > 20000) "-1" else DecimalFormat("#0.0").format(duration / 1000f)

        list.forEach { ad ->
            val adInfo = ad.getAdInfo()
            EventTracker.trackAdFill(
                request.adPlacement,
                request.adSource,
                request.id,
                adInfo?.adRitId ?: "",
                adInfo?.adPreEcpm ?: "",
                "succ",
                fillTime,
                errCode.toString(),
                adInfo?.adGmFill ?: ""
            )
        }
    }

    /**
     * Sent in addition to the fail or success report, only when the duration passed the round
     * timeout.
     */
    private fun reportTimeout(request: AdRequest, duration: Long, errCode: Int) {
        val fillTime = if (duration > 20000) "-1" else DecimalFormat("#0.0").format(duration / 1000f)
        EventTracker.trackAdResult(
            request.adPlacement,
            request.adSource,
            request.id,
            "timeout",
            fillTime,
            errCode.toString(),
        )
    }

    /**
     * Reports the outcome of the whole placement rather than one id. errMsg carries "succ" or
     * "fail", and errCode carries 200 or -5004.
     */
    private fun reportWaterfall(
        adPlacement: String?,
        errMsg: String?,
        duration: Long,
        loadCount: Int,
        errCode: Int,
    ) {
        val fillTime = if (duration > 20000) "-1" else DecimalFormat("#0.0").format(duration / 1000f)
        EventTracker.trackPlacementResult(
            adPlacement,
            "waterfall",
            "waterfall",
            null,
            loadCount.toString(),
            errMsg,
            fillTime,
            errCode.toString()
        )
    }

    /**
     * Does nothing in pure mode. Otherwise it loads with isPreload true, so no scene-chance event
     * is sent and no placeholder is given, and the returned ads go back into the cache.
     */
    fun preload(adPlacement: String, adLoadSlot: AdLoadSlot) {
        if (!PureModeConfig.isActive) {
            "$adPlacement start preload"
            loadAd(adPlacement, adLoadSlot, CacheListener(adPlacement), true)
        }

    }

    /**
     * Puts the ads the preload returned in the placement's cache, beside the ads beyond its load
     * count. Errors are ignored, so a failed preload leaves the cache as it was.
     */
    private class CacheListener(private val adPlacement: String) : AdCallback() {
        override fun onAdLoaded(ads: ArrayList<AdSlot>) {
            putCache(adPlacement, ads)
        }

        override fun onAdError(errCode: Int, errMsg: String) {

        }

    }

    fun loadAd(
        adPlacement: String,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback,
        isPreload: Boolean = false
    ) {
        "$adPlacement start load"
        // The checks run in order (network, pure mode, config), and each fails the listener at
        // once without launching anything.
        if (!NetworkUtils.isNetworkAvailable(App.context)) {
            "$adPlacement 当前没有联网 直接返回失败"
            listener.onAdError(404, "network unavailable")
            return
        }
        if (PureModeConfig.isActive) {
            "$adPlacement 当前是纯净模式 直接返回失败"
            listener.onAdError(404, "pure mode unavailable")
            return
        }
        val adPlacementConfig = loadPlacementConfig(adPlacement)
        if (adPlacementConfig == null) {
            ("$adPlacement ad config is null or empty")
            listener.onAdError(-1, "$adPlacement ad config is null or empty")
            return
        }

        if (!isPreload) {
            // Only real loads count as a scene chance; preloads do not.
            EventTracker.trackEvent("ad_scene_chance", adPlacement, adLoadSlot.scene)
        }
        // checkCaches drops expired ads and rebinds the survivors' events to this listener.
        val caches = checkCaches(adPlacement, listener)
        // For example, 3 cached ads with loadCount 2 returns 2 at once and leaves 1 cached. With 1
        // cached ad, the waterfall runs and that ad counts toward loadCount.
        if (caches != null && adLoadSlot.loadCount <= caches.size) {
            "$adPlacement 缓存广告数量满足，直接返回 ${caches.size}"
            caches.forEach {
                // Cached ads may come from a preload or another scene, so they take the scene of
                // this load.
                it.getAdConfig().scene = adLoadSlot.scene
            }
            listener.onAdLoaded(takeCachedAds(adPlacementConfig.adPlacement, caches, adLoadSlot.loadCount))
            return
        }

        // The start time is used for the waterfall duration reported when the load ends.
        adLoadSlot.startTime = System.currentTimeMillis()
        val idList = getOrderedIds(adPlacement, adPlacementConfig)

        "getIdConfigs:根据条件返回IdConfigs  $adPlacement   $adPlacementConfig"
        // The first id of the ordered queue decides the placeholder type if the load times out or
        // fails.
        val firstId = if (idList.size > 0) {
            idList[0]
        } else {
            null
        }

        // loadAd returns at once, and the listener is called later from the coroutine on the main
        // dispatcher.
        launch(Dispatchers.Main) {
            load(caches, adPlacementConfig, idList, firstId, isPreload, adLoadSlot, listener)
        }


    }

    /**
     * Orders the ids for one load. A rolling placement starts from the priority saved by the last
     * load that filled; otherwise the configured order is kept. The unrotated paths return the
     * config's own ids list, which loadNext then drains with removeAt(0).
     */
    private fun getOrderedIds(
        adPlacement: String?,
        adPlacementConfig: AdPlacementConfig
    ): LinkedList<AdRequest> {
        //接着上一次的接着请求
        val onceIdList: LinkedList<AdRequest>
        if (adPlacementConfig.isRoll) {
            "$adPlacement 使用id轮流请求"
            if (adPlacementConfig.ids.size == 1) {
                "$adPlacement 广告列表只有一个，直接返回"
                return adPlacementConfig.ids
            }
            // A saved position of 0 means no rolling load has filled yet.
            val lastPosition = AdConfig.getInstance().getRollPosition()
            "$adPlacement 上一次使用到的优先级的位置：$lastPosition"
            if (lastPosition == 0) {
                "$adPlacement 初始位置不做处理"
                return adPlacementConfig.ids
            } else {
                var priorityPosition = 0
                // The fold's result is discarded. The lambda compares each priority with the
                // captured lastPosition, so priorityPosition ends at the index of the last id with
                // that priority, or at 0 when none matches. For example, priorities [1, 2, 3, 4]
                // with lastPosition 3 give index 2.
                adPlacementConfig.ids.foldIndexed(lastPosition) f@{ index, _, requestID ->
                    requestID.priority.let {
                        if (requestID.priority == lastPosition) {
                            priorityPosition = index
                            return@f lastPosition + 1
                        } else {
                            return@f lastPosition
                        }
                    }
                }
                "$adPlacement 现在该优先级在列表中的位置：$priorityPosition  " +
                        "现在从这里开始请求"
                if (priorityPosition >= adPlacementConfig.ids.size) {
                    "$adPlacement 标记位已经是最后一个或者已经超过，则重新开始"
                    return adPlacementConfig.ids
                }

                //根据标记位重新排列顺序
                onceIdList = LinkedList()
                // Rotates the list so it starts at that index. In the example, [1, 2, 3, 4]
                // becomes [3, 4, 1, 2], built as a new list.
                onceIdList.addAll(
                    adPlacementConfig.ids.subList(
                        priorityPosition, adPlacementConfig.ids.size
                    )
                )
                onceIdList.addAll(
                    adPlacementConfig.ids.subList(
                        0, priorityPosition
                    )
                )
                "$adPlacement 根据标记位重新排列顺序 $onceIdList"
            }
        } else {
            "$adPlacement id从头顺序请求 ${adPlacementConfig.ids}"
            onceIdList = adPlacementConfig.ids
        }
        return onceIdList
    }

    /**
     * Removes and returns up to count ads from the front of srcList, leaving the rest as the
     * placement's cache. For example, 5 ads with count 3 returns the first 3 and leaves 2. A count
     * of 0 returns nothing and removes nothing.
     */
    private fun takeCachedAds(
        adPlacement: String,
        srcList: ArrayList<AdSlot>,
        count: Int
    ): ArrayList<AdSlot> = when {
        count == 0 -> {
            arrayListOf()
        }
        // Takes all ads. The emptied list stays mapped, so the next load finds no cache.
        count >= srcList.size -> {
            arrayListOf<AdSlot>().also {
                it.addAll(srcList)
                srcList.clear()
            }
        }
        count == 1 -> {
            arrayListOf(srcList.removeAt(0))
        }
        else -> {
            val ret = arrayListOf<AdSlot>()

            var i = 0
            val iterator = srcList.iterator()
            while (iterator.hasNext()) {
                val ad = iterator.next()
                ret.add(ad)
                iterator.remove()
                if (++i == count) {
                    break
                }
            }

            // Keeps the placement mapped to the remaining ads.
            if (srcList.isNotEmpty()) {
                cacheAds[adPlacement] = srcList
            }

            ret
        }
    }

    /**
     * Prunes expired ads from the placement's cache in place and routes the remaining ads' events
     * to the given listener. It returns null when no cached ad is left, so the caller treats the
     * placement as uncached.
     */
    private fun checkCaches(adPlacement: String, listener: AdCallback?): ArrayList<AdSlot>? {
        val cachedAds = cacheAds[adPlacement]
        if (cachedAds.isNullOrEmpty()) {
            return null
        }

        val iterator = cachedAds.iterator()
        while (iterator.hasNext()) {
            val ad = iterator.next()
            if (ad.isExpired()) {
                iterator.remove()
            } else {
                // A cached ad still holds callbacks from the load that created it, so they are
                // replaced with ones that report to the current listener.
                ad.setOnAdClick { listener?.onAdShow(ad) }
                    .setOnAdClosed { listener?.onAdClick(ad) }
                    .setOnAdImpression { listener?.onAdClose(ad) }
                    .setOnFailedToShow { listener?.onAdTimeout() }
                    .setOnEmptyToReLoad { listener?.onAdResume() }
                // Splash and reward ads carry extra events, which are wired only for those types.
                if (ad is SplashAdBase) {
                    ad.setTickListener {
                        listener?.onAdCountdown(it)
                    }
                        .setTimeOverListener {
                            listener?.onAdExpose(ad)
                        }
                        .setSkipListener {
                            listener?.onAdSkip(ad)
                        }
                } else if (ad is RewardAdBase) {
                    ad.setPlayCompletedListener {
                        listener?.onAdRefresh()
                    }
                        .setPlayFailedListener {
                            listener?.onAdPause()
                        }
                        .setRewardedListener {
                            listener?.onAdReward(ad)
                        }
                        .setSkipListener {
                            listener?.onAdDismiss()
                        }
                }
            }
        }
        return if (cachedAds.isEmpty()) {
            null
        } else {
            cachedAds
        }
    }

    /**
     * Decides whether placeholder ads may be given. As written it returns false, so the timeout
     * job and onWhenLoadFail take their non-placeholder branches.
     */
    fun isTbAdSupported(): Boolean = false

    /**
     * Created on the first "gm" request, with one instance per AdLoader that keeps the
     * constructor's context.
     */
    private val gmAdLoader: Lazy<GroMoreAdLoader> = lazy {
        GroMoreAdLoader(context)
    }

    /**
     * Only "gm" maps to a loader. Any other source calls callback at once with -5 and a null list,
     * so loadAsync counts that request as finished and failed.
     */
    private fun getSourceLoader(
        adSource: String,
        callback: (List<AdSlot>?, Int, String) -> Unit
    ): AdSourceLoader? {
        return when (adSource) {
            "gm" -> {
                gmAdLoader.value
            }
            else -> {
                callback(null, -5, "no such ad source $adSource")
                null
            }
        }
    }

}
