/*
 * Turns the outcome of a standard interstitial load into the program's InterstitialAd wrapper. On
 * a successful load it wraps the GroMore ad, then sets an expiry and handlers that call the
 * optional listener. It then passes a one-element list with code 200 to result. Unlike the
 * full-screen callback, it acts on the load event itself and sets no full-screen flag.
 */
package com.android.sys.pear.ad.loader

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback
import app.ad.listener.AdCallback
import ad.placement.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.InterstitialAd

class InterstitialLoadCallback(
    private val idConfig: AdRequest,
    private val ad: GMInterstitialAd,
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val listener: AdCallback?
) :
    GMInterstitialAdLoadCallback {

    override fun onInterstitialLoad() {
        val interstitialAd = InterstitialAd(idConfig)
        interstitialAd.setGroMoreAd(ad)
        // The expiry in milliseconds comes from minutes, so 5 gives 300,000 ms.
        interstitialAd.setTimeout(idConfig.expiredTime * 60 * 1000L)
        interstitialAd.setOnAdImpression {
            listener?.onAdClose(interstitialAd)
        }.setOnAdClosed {
            listener?.onAdClick(interstitialAd)
        }.setOnAdClick {
            listener?.onAdShow(interstitialAd)
        }.setOnEmptyToReLoad {
            listener?.onAdResume()
        }.setOnFailedToShow {
            listener?.onAdTimeout()
        }
        result(
            arrayListOf(interstitialAd),
            200,
            "gromore load interstitial success:${ad.adNetworkPlatformId}"
        )
    }

    /**
     * On failure the list is null, with the SDK's own error code and message.
     */
    override fun onInterstitialLoadFail(error: AdError) {
        result(null, error.code, "gromore load interstitial failed:${error.message}")
    }
}
