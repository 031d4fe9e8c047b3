/*
 * Holds one loaded ad's request config and the callbacks a caller registers, and logs show and
 * click events through EventTracker. Callers chain the setters to register callbacks. Subclasses
 * call reportShow and reportClick from their SDK listeners; each logs the event and returns the
 * registered callback for the subclass to invoke. Subclasses override getAdInfo to supply network
 * fields, and isExpired measures age from loadTime.
 */
package ads.mediation.show

import lib.app.core.feature.track.EventTracker
import ad.placement.AdRequest
import ad.placement.GmAdParams
import java.text.DecimalFormat

open class AdSlot(private val adConfig: AdRequest) {

    private var onAdImpression: (() -> Unit)? = null
    private var onAdClick: (() -> Unit)? = null
    private var onAdClosed: (() -> Unit)? = null
    private var onFailedToShow: (() -> Unit)? = null
    private var onEmptyToReLoad: (() -> Unit)? = null
    /**
     * isExpired measures age from this value, which starts at construction time and is public so
     * it can be reassigned.
     */
    var loadTime = System.currentTimeMillis()
    /**
     * 29 * 60 * 1000 = 1,740,000 ms, i.e. 29 minutes; setTimeout replaces it.
     */
    private var timeout: Long = 29 * 60 * 1000



    fun setOnAdClick(adClick: () -> Unit): AdSlot {
        onAdClick = adClick
        return this
    }

    fun setOnAdClosed(adClosed: () -> Unit): AdSlot {
        onAdClosed = adClosed
        return this
    }


    fun setOnFailedToShow(failedToShow: () -> Unit): AdSlot {
        onFailedToShow = failedToShow
        return this
    }

    fun setOnAdImpression(adImpression: () -> Unit): AdSlot {
        onAdImpression = adImpression
        return this
    }


    fun setOnEmptyToReLoad(emptyToReLoad: () -> Unit): AdSlot {
        onEmptyToReLoad = emptyToReLoad
        return this
    }

    /**
     * Logs a "click" event with placement, source, id and the network fields; a null getAdInfo or
     * null fields become empty strings. Returns the click callback rather than invoking it, or
     * null if none was set.
     */
    fun reportClick(): (() -> Unit)? {
        val adInfo = getAdInfo()
        EventTracker.trackAdEvent(
            adConfig.adPlacement,
            "click",
            adConfig.adSource,
            adConfig.id,
            adInfo?.adRitId ?: "",
            adInfo?.adPreEcpm ?: "",
            adInfo?.adGmFill ?: ""
        )
        return onAdClick
    }

    fun getOnAdClosed(): (() -> Unit)? {
        return onAdClosed
    }

    /**
     * Logs a "show" event like reportClick, plus an ad_scene_show event carrying the scene, then
     * returns the impression callback without invoking it.
     */
    fun reportShow(): (() -> Unit)? {

        val showTime = System.currentTimeMillis() - adConfig.startTime
        var showTimeCost = ""
        if (showTime <= 20000) {
            showTimeCost = DecimalFormat("#0.0").format(showTime.toFloat() / 1000.0f)
        }
        val adInfo = getAdInfo()
        EventTracker.trackAdEvent(
            adConfig.adPlacement,
            "show",
            adConfig.adSource,
            adConfig.id,
            adInfo?.adRitId ?: "",
            adInfo?.adPreEcpm ?: "",
            adInfo?.adGmFill ?: ""
        )
        EventTracker.trackEvent("ad_scene_show", adConfig.adPlacement, adConfig.scene)
        return onAdImpression
    }

    /**
     * The base slot has no network data, so its reported fields are all empty strings.
     */
    open fun getAdInfo(): GmAdParams? {
        return null
    }

    fun getOnEmptyToReLoad(): (() -> Unit)? {
        return onEmptyToReLoad
    }

    fun getOnFailedToShow(): (() -> Unit)? {
        return onFailedToShow
    }

    fun getAdConfig(): AdRequest {
        return adConfig
    }


    /**
     * The comparison is strict: with the default timeout, a slot loaded at t=0 is still fresh at
     * t=1,740,000 ms and expired at t=1,740,001 ms.
     */
    open fun isExpired(): Boolean {
        if (System.currentTimeMillis() - loadTime > timeout) {
            return true
        }
        return false
    }

    open fun setTimeout(time: Long) {
        timeout = time
    }

}
