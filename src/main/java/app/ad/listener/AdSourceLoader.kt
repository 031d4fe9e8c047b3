package app.ad.listener

import ad.placement.AdRequest as AdPlacement
import ads.mediation.show.AdSlot
import app.ad.request.AdRequest

/**
 * Every operation takes the same four arguments. The callback may be null. onResult receives a
 * slot list that may be null, plus an Int and a String, so implementers must handle a null list.
 */
interface AdSourceLoader {
    fun loadInterstitialFullAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadExpressAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadSplashAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadRewardedAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadInterstitialAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadBannerAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadFullscreenVideoAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadDrawAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadNativeAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )
}
