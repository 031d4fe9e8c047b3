/*
 * Loads GroMore mediation ads of several formats and reports each outcome through a result
 * callback that receives a list of ad slots, a status code and a message, with 200 marking
 * success. Most formats first go through checkConfig. It calls its action at once with true when
 * the mediation settings are already loaded. Otherwise it waits up to five seconds for the
 * settings callback and then reports true or false exactly once. Splash loading skips that wait,
 * and both splash and banner loading need a live activity. Each format other than banner and
 * splash hands its work to a separate action object, which checkConfig invokes with the init
 * status.
 */
package com.android.sys.pear.ad.loader

import android.content.Context
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import adsdk.core.common.util.DensityUtil
import ad.placement.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.BannerAdSlot
import app.ad.listener.AdCallback
import app.ad.listener.AdSourceLoader
import app.ad.request.AdRequest as AdLoadSlot
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroMoreAdLoader(val context: Context) : AdSourceLoader, CoroutineScope {

    /**
     * Each read builds a new Job on the main dispatcher, so every coroutine launched from this
     * scope gets its own parent job and its body runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Main

    override fun loadRewardedAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // checkConfig later calls this action with true or false, depending on whether the
        // mediation config became ready within the wait.
        checkConfig(
            RewardedAdLoadAction(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }

    override fun loadFullscreenVideoAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        checkConfig(
            FullscreenVideoAdInitListener(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }

    override fun loadExpressAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // Unlike the other actions, this one also receives the loader itself, which is a
        // CoroutineScope.
        checkConfig(
            ExpressAdInitListener(
                result,
                adLoadSlot, idConfig, this, listener
            )
        )
    }

    override fun loadSplashAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // Splash does not wait on checkConfig. If the activity reference is missing or cleared,
        // the request ends at once with -5200 and nothing is loaded.
        val activity = adLoadSlot.activityRef?.get()
        if (activity == null) {
            result.invoke(null, -5200, "gromore loadSplashAd activity is null")
            return
        }

        val networkRequestInfo =
            PangleNetworkRequestInfo(context.getString(R.string.gromore_app_id), "000000")

        // The requested image size is the full screen size taken from the app context, and the SDK
        // is given a timeout of 5000.
        val gmAdSlotSplash = GMAdSlotSplash.Builder()
            .setImageAdSize(
                DensityUtil.getScreenSize(App.context).x,
                DensityUtil.getScreenSize(App.context).y
            )
            .setSplashPreLoad(true)
            .setTimeOut(5000)
            .setDownloadType(0)
            .setSplashButtonType(1)
            .setDownloadType(1)
            .setBidNotify(true)
            .build()

        val splashAd = GMSplashAd(adLoadSlot.activityRef?.get(), idConfig.id)
        splashAd.loadAd(gmAdSlotSplash, networkRequestInfo,
            SplashLoadCallback(
                result,
                idConfig,
                splashAd,
                listener
            )
        )
    }

    override fun loadInterstitialAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        checkConfig(
            InterstitialLoadAction(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }

    override fun loadBannerAd(
        idConfig: AdRequest,
        adLoadSlot: AdLoadSlot,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        // The banner action is written inline. A false status means the config did not load within
        // five seconds, so the request ends with -5100 before the activity is even checked.
        checkConfig { successOfInit ->
            if (!successOfInit) {
                result.invoke(null, -5100, "gromore init failed")
                return@checkConfig
            }

            val activity = adLoadSlot.activityRef?.get()
            if (activity == null) {
                result.invoke(null, -5200, "gromore loadInterstitialAd activity is null")
                return@checkConfig
            }

            // adLoadSlot.size destructures into width then height, which become the requested
            // image size of the banner.
            val (width, height) = adLoadSlot.size
            val gmBannerSlot = GMAdSlotBanner.Builder()
                .setBannerSize(2)
                .setDownloadType(0)
                .setRefreshTime(30)
                .setAllowShowCloseBtn(true)
                .setImageAdSize(width, height)
                .setBidNotify(true)
                .build()
            val bannerAd = GMBannerAd(adLoadSlot.activityRef?.get(), idConfig.id)
            bannerAd.loadAd(gmBannerSlot, object : GMBannerAdLoadCallback {
                override fun onAdLoaded() {
                    val slot = BannerAdSlot(idConfig).apply {
                        setBannerAd(bannerAd)
                        // expiredTime is multiplied by 60 and 1000 into a Long, treating it as
                        // minutes; for example, 30 gives 1,800,000.
                        setTimeout(idConfig.expiredTime * 60 * 1000L)
                    }
                    // Each slot event forwards to one listener method as wired below; when
                    // listener is null, the events are dropped.
                    slot.setOnAdImpression {
                        listener?.onAdClose(slot)
                    }
                        .setOnAdClosed {
                            listener?.onAdClick(slot)
                        }
                        .setOnAdClick {
                            listener?.onAdShow(slot)
                        }
                        .setOnEmptyToReLoad {
                            listener?.onAdResume()
                        }
                        .setOnFailedToShow {
                            listener?.onAdTimeout()
                        }

                    // Success reports a one-element list with status 200 and appends
                    // bannerAd.adNetworkPlatformId to the message.
                    result.invoke(
                        arrayListOf(slot), 200, "gromore load gmBannerAd successfully:" +
                                bannerAd.adNetworkPlatformId
                    )
                }

                // Failure passes the SDK error code straight through as the status, so callers see
                // the SDK's own codes here alongside this loader's -5100 and -5200.
                override fun onAdFailedToLoad(adError: AdError) {
                    result.invoke(
                        null, adError.code, "gromore load gmBannerAd failed  " +
                                adError.message
                    )
                }
            })
        }
    }


    override fun loadNativeAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        checkConfig(
            NativeAdLoadAction(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }


    override fun loadDrawAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        checkConfig(
            DrawAdInitCallback(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }


    override fun loadInterstitialFullAd(
        idConfig: AdRequest, adLoadSlot: AdLoadSlot, listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    ) {
        checkConfig(
            InterstitialFullLoadAction(
                result,
                adLoadSlot, idConfig, listener
            )
        )
    }

    /**
     * Runs action once with whether the mediation config is ready. If the SDK already reports
     * success, action(true) runs synchronously on the caller's thread. Otherwise a five-second
     * timer and a config callback race, and the shared flag lets only the first one through.
     */
    fun checkConfig(action: (Boolean) -> Unit) {
        // Shared by the timer and the config callback, it stays false until one of them has
        // reported.
        val hasResponse = Ref.BooleanRef()
        if (GMMediationAdSdk.configLoadSuccess()) {
            action(true)
        } else {
            // Reports failure if the setting config has not loaded within 5 seconds
            val waitInitJob = launch {
                delay(5000)
                // If the timer wins, action(false) runs but the config callback stays registered.
                // A later configLoad then cancels the finished job, unregisters itself, and is
                // swallowed by invokeOnce.
                hasResponse.invokeOnce(action, false)
            }
            GMMediationAdSdk.registerConfigCallback(object : GMSettingConfigCallback {
                override fun configLoad() {
                    // Cancelling stops the pending timeout so it cannot report false after
                    // success, and unregistering keeps this callback from firing again.
                    waitInitJob.cancel()
                    GMMediationAdSdk.unregisterConfigCallback(this)
                    hasResponse.invokeOnce(action, true)
                }
            })
        }
    }

    // Passes the status to action only on the first call
    fun Ref.BooleanRef.invokeOnce(action: (Boolean) -> Unit, status: Boolean) {
        // element flips before action runs, so a reentrant call on the same ref from inside action
        // is also ignored.
        if (!element) {
            element = true
            action.invoke(status)
        }
    }
}
