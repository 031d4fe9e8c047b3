/*
 * Holds a loaded full-screen interstitial and shows it over an activity, on the same path as the
 * other activity ads. With no ad nothing happens, and an ad that is not ready calls the reload
 * hook. A ready ad gets its listener before showAd. Each SDK callback goes on to tracking or to a
 * base hook, and a close also destroys the SDK ad.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Full-screen interstitial ad shown over the given activity.
 */
class InterstitialFullAdWrapper(adConfig: AdRequest) : ActivityAdBase(adConfig) {

    private var interstitialFullAd: GMInterstitialFullAd? = null

    /** Taken and dropped: the ad decides how it is shown. */
    fun setFullScreen(full: Boolean) {}

    fun setGroMoreAd(ad: GMInterstitialFullAd) {
        interstitialFullAd = ad
    }

    /**
     * Falls back from the shown ecpm to the pre-bid ecpm, so a value is there both before and
     * after display.
     */
    override fun getAdInfo(): GmAdParams =
        GmAdParams(interstitialFullAd?.adNetworkRitId, interstitialFullAd?.showEcpm?.preEcpm ?: interstitialFullAd?.preEcpm, interstitialFullAd?.adNetworkPlatformId, "3")

    override fun showAd(activity: Activity) {
        val ad = interstitialFullAd ?: return
        if (!ad.isReady) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        ad.setAdInterstitialFullListener(object : GMInterstitialFullAdListener {
            override fun onInterstitialFullShow() {
                // Tracking runs before the base show hook here, while on click the hook runs
                // first.
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onInterstitialFullClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
            }

            override fun onInterstitialFullShowFail(error: AdError) {
                getOnFailedToShow()?.invoke()
            }

            override fun onInterstitialFullClosed() {
                getOnAdClosed()?.invoke()
                ad.destroy()
            }
        })
        ad.showAd(activity)
    }
}
