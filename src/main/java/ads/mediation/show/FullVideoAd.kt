/*
 * Holds a loaded full-screen video ad and shows it over an activity. With no ad, showAd returns
 * quietly, and if the ad is not ready it calls the reload hook. Otherwise it sets the listener
 * before showing, so show, click, show failure and close all reach tracking and the base hooks.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Full-screen video ad shown over the given activity.
 */
class FullVideoAd(adConfig: AdRequest) : ActivityAdBase(adConfig) {

    private var fullVideoAd: GMFullVideoAd? = null

    fun setFullVideoAd(ad: GMFullVideoAd) {
        fullVideoAd = ad
    }

    /**
     * The price prefers the ecpm of the ad actually shown and falls back to the pre-bid ecpm, for
     * example before showing, while showEcpm is null.
     */
    override fun getAdInfo(): GmAdParams =
        GmAdParams(fullVideoAd?.adNetworkRitId, fullVideoAd?.showEcpm?.preEcpm ?: fullVideoAd?.preEcpm, fullVideoAd?.adNetworkPlatformId, "3")

    override fun showAd(activity: Activity) {
        val ad = fullVideoAd ?: return
        if (!ad.isReady) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        ad.setFullVideoAdListener(object : GMFullVideoAdListener {
            override fun onFullVideoAdShow() {
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onFullVideoAdClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
            }

            override fun onFullVideoAdShowFail(error: AdError) {
                getOnFailedToShow()?.invoke()
            }

            override fun onFullVideoAdClosed() {
                getOnAdClosed()?.invoke()
                // The closed hook runs before destroy, so its handler still sees a live ad.
                ad.destroy()
            }
        })
        ad.showFullAd(activity)
    }
}
