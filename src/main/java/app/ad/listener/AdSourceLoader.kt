/*
 * Declares what a source of ads must provide: one loader for each ad format (interstitial, full
 * interstitial, express, splash, rewarded, banner, full-screen video, draw and native). Each
 * loader takes the id config, the load request, an optional callback and a result function that
 * hands back the loaded AdSlot objects. Two unrelated AdRequest types are involved, so the one
 * from ad.placement is imported as IdConfig to keep it apart from app.ad.request.AdRequest. The
 * signatures do not fix how often result is called or on which thread.
 */
package app.ad.listener

import ad.placement.AdRequest as IdConfig
import ads.mediation.show.AdSlot
import app.ad.request.AdRequest

/**
 * Every operation takes the same four arguments. The listener may be null. result receives a
 * slot list that may be null, plus an Int and a String, so implementers must handle a null list.
 */
interface AdSourceLoader {
    fun loadInterstitialFullAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadExpressAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadSplashAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadRewardedAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadInterstitialAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadBannerAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadFullscreenVideoAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadDrawAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )

    fun loadNativeAd(
        idConfig: IdConfig,
        adLoadSlot: AdRequest,
        listener: AdCallback?,
        result: (List<AdSlot>?, Int, String) -> Unit
    )
}
