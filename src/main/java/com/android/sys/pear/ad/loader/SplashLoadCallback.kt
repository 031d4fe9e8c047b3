/*
 * Adapts the three GroMore splash load outcomes to the result lambda the loader passes in, so the
 * loader gets success and failure through the same call.
 */
package com.android.sys.pear.ad.loader

import ad.placement.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.SplashAdWrapper
import app.ad.listener.AdCallback
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback

/**
 * Wraps the loaded splash in one SplashAdWrapper wired with the Splash*Callback helpers; a failure
 * or load timeout passes a null list with a non-200 code.
 */
class SplashLoadCallback(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val idConfig: AdRequest,
    private val splashAd: GMSplashAd,
    private val listener: AdCallback?
) : GMSplashAdLoadCallback {

    override fun onSplashAdLoadSuccess() {
        val ad = SplashAdWrapper(idConfig)
        ad.bindSplashAd(splashAd)
        // Multiplies by 60 * 1000, so an expiredTime of 30 gives a timeout of 1,800,000.
        ad.setTimeout(idConfig.expiredTime * 60 * 1000L)
        ad.setSkipListener(SplashAdSkipCallback(listener, ad))
        // The setters chain, so one expression attaches all five show-time handlers before the
        // wrapper is handed out.
        ad.setOnAdClick(SplashAdShowCallback(listener, ad))
            .setOnAdImpression(SplashAdCloseCallback(listener, ad))
            .setOnAdClosed(SplashAdClickCallback(listener, ad))
            .setOnFailedToShow(SplashAdTimeoutCallback(listener))
            .setOnEmptyToReLoad(SplashAdResumeCallback(listener))
        // The message carries the id of the network that filled the ad, for logging.
        result(arrayListOf(ad), 200, "gromore load splash success:${splashAd.adNetworkPlatformId}")
    }

    override fun onSplashAdLoadFail(adError: AdError) {
        result(null, adError.code, "gromore load splash failed:${adError.message}")
    }

    override fun onAdLoadTimeout() {
        // The SDK gives no AdError for a timeout, so a fixed code stands in its place.
        result(null, -5300, "gromore load splash timeout")
    }
}
