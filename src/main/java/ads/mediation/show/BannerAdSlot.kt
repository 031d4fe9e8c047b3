/*
 * Shows a mediation banner inside a caller-supplied container. setBannerAd must be called before
 * show. show adds the banner view and then attaches a listener. The listener forwards the show,
 * click, close and show-failure events to TrackUtil and to the base slot's reporting and
 * callbacks.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.ixvolin.shiranui.main.TrackUtil

class BannerAdSlot(adConfig: AdRequest) : ContainerAdSlot(adConfig) {

    private var bannerAd: GMBannerAd? = null
    fun setBannerAd(ad: GMBannerAd) {
        bannerAd = ad
    }

    /**
     * The fields are null when no banner has been set; the last field is always "3".
     */
    override fun getAdInfo(): GmAdParams {

        return GmAdParams(
            bannerAd?.adNetworkRitId,
            bannerAd?.preEcpm,
            bannerAd?.adNetworkPlatformId,
            "3"
        )
    }


    override fun show(
        adContainer: ViewGroup,
        activity: Activity
    ) {
        // The reload callback fires only when a banner is set but not ready; with no banner set,
        // every later ?. call is skipped and nothing is shown.
        if (bannerAd != null && bannerAd?.isReady == false) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        bannerAd?.bannerView?.let {
            adContainer.addView(it)
        }

        bannerAd?.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {
            }

            // The closed callback runs first, then the container is cleared and the banner
            // destroyed.
            override fun onAdClosed() {
                getOnAdClosed()?.invoke()
                adContainer.removeAllViews()
                bannerAd?.destroy()
            }

            // An impression is tracked twice: through TrackUtil with the scene, and through
            // reportShow, whose returned impression callback is then invoked.
            override fun onAdShow() {
                TrackUtil.sendAdImpressionEvent(
                    config.adPlacement,
                    config.scene,
                    config.adSource,
                    config.id,
                    bannerAd?.adNetworkRitId,
                    bannerAd?.preEcpm ,
                    bannerAd?.adNetworkPlatformId
                )
                reportShow()?.invoke()
            }

            override fun onAdClicked() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(
                    config.adPlacement,
                    config.scene,
                    config.adSource,
                    config.id,
                    bannerAd?.adNetworkRitId,
                    bannerAd?.preEcpm, bannerAd?.adNetworkPlatformId
                )

            }

            override fun onAdShowFail(adError: AdError) {
                // Message is assembled but not logged
                "GMBannerAd onAdShowFail: ${adError.message} ${bannerAd?.adNetworkPlatformId}"
                // Qualified with the slot so the call resolves to the slot's method from inside
                // the anonymous listener.
                this@BannerAdSlot.getOnFailedToShow()?.invoke()
            }

        })
    }
}
