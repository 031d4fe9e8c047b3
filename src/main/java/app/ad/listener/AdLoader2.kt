package app.ad.listener

import app.ad.config.AdPlacement
import ads.mediation.show.AdSlot
import app.ad.request.AdRequest

/**
 * Every operation takes the same four arguments. The callback may be null. onResult receives a
 * slot list that may be null, plus an Int and a String, so implementers must handle a null list.
 */
interface AdLoader2 {
    fun loadAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun preloadAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun showAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun fetchAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun requestAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun retryAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun cacheAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun reportAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )

    fun cancelAd(
        placement: AdPlacement,
        request: AdRequest,
        callback: AdCallback?,
        onResult: (List<AdSlot>?, Int, String) -> Unit
    )
}
