/*
 * Turns the outcome of a full-screen interstitial load into the program's own ad object. When the
 * ad is cached, it wraps the GroMore ad and marks it full-screen. It also sets an expiry and
 * handlers that call the optional listener, then passes a one-element list with code 200 to
 * result. On failure it passes the SDK error code and message with a null list.
 */
package com.android.sys.pear.ad.loader

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import app.ad.listener.AdCallback
import ad.placement.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.InterstitialFullAdWrapper

class InterstitialFullLoadCallback(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val ad: GMInterstitialFullAd,
    private val idConfig: AdRequest,
    private val listener: AdCallback?
) : GMInterstitialFullAdLoadCallback {
    /**
     * The string is built and discarded, so the load event reports nothing; result waits for the
     * cache event.
     */
    override fun onInterstitialFullAdLoad() {
        "onInterstitialFullAdLoad: ${ad.adNetworkPlatformId}"
    }

    override fun onInterstitialFullCached() {
        val gmInterstitialAd = InterstitialFullAdWrapper(idConfig)
        gmInterstitialAd.setGroMoreAd(ad)
        gmInterstitialAd.setFullScreen(true)
        // expiredTime is taken as minutes, so 30 becomes 30 * 60 * 1000 = 1,800,000 ms; the
        // trailing 1000L finishes the product as a Long.
        gmInterstitialAd.setTimeout(idConfig.expiredTime * 60 * 1000L)
        gmInterstitialAd.setOnAdImpression {
            listener?.onAdClose(gmInterstitialAd)
        }.setOnAdClosed {
            listener?.onAdClick(gmInterstitialAd)
        }.setOnAdClick {
            listener?.onAdShow(gmInterstitialAd)
        }.setOnEmptyToReLoad {
            listener?.onAdResume()
        }.setOnFailedToShow {
            listener?.onAdTimeout()
        }
        result(arrayListOf(gmInterstitialAd), 200, "gromore load interstitialfull success:${ad.adNetworkPlatformId}")
    }

    override fun onInterstitialFullLoadFail(error: AdError) {
        result(null, error.code, "gromore load interstitialfull failed:${error.message}")
    }
}
