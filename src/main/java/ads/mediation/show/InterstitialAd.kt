/*
 * Holds a loaded interstitial ad and shows it over an activity; setGroMoreAd must run first, or
 * showAd does nothing. An ad that is not ready triggers the reload hook instead of showing. The
 * listener is attached before showAd so no callback is missed. It feeds impression and click
 * tracking plus the base show, click, failure and close hooks.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Interstitial (pop-up) ad shown over the given activity.
 */
class InterstitialAd(adConfig: AdRequest) : ActivityAdBase(adConfig) {

    private var interstitialAd: GMInterstitialAd? = null

    fun setGroMoreAd(ad: GMInterstitialAd) {
        interstitialAd = ad
    }

    /**
     * While showEcpm is null the pre-bid ecpm is used instead.
     */
    override fun getAdInfo(): GmAdParams =
        GmAdParams(interstitialAd?.adNetworkRitId, interstitialAd?.showEcpm?.preEcpm ?: interstitialAd?.preEcpm, interstitialAd?.adNetworkPlatformId, "3")

    override fun showAd(activity: Activity) {
        val ad = interstitialAd ?: return
        if (!ad.isReady) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        ad.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialShow() {
                // Impression tracking sends preEcpm, while getAdInfo prefers the shown ecpm.
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onInterstitialAdClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
            }

            override fun onInterstitialShowFail(error: AdError) {
                getOnFailedToShow()?.invoke()
            }

            override fun onInterstitialClosed() {
                getOnAdClosed()?.invoke()
                ad.destroy()
            }
        })
        ad.showAd(activity)
    }
}
