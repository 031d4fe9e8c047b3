/*
 * Adapts a mediation SDK splash ad to the SplashAdBase slot. bindSplashAd stores the loaded ad and
 * may send a loaded event. showSplash then attaches a listener that maps impression, click,
 * failure, dismiss and skip events to tracking calls and the inherited callbacks, and it renders
 * the ad into the given container when the ad is ready.
 */
package ads.mediation.show

import android.content.Context
import android.view.ViewGroup
import ad.placement.AdIdList
import ad.placement.AdRequest
import ad.placement.GmAdParams
import com.android.sys.pear.uitls.GMLoadCsjFill
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.ixvolin.shiranui.main.TrackUtil

class SplashAdWrapper(adConfig: AdRequest): SplashAdBase(adConfig) {

    private var splashAd: GMSplashAd? = null

    override fun getAdInfo(): GmAdParams {

        // Fields come from the bound ad through safe calls, so they are null before bindSplashAd.
        return GmAdParams(splashAd?.adNetworkRitId, "${GMLoadEcpm.getGMSplashAdEcpm(splashAd)}", splashAd?.adNetworkPlatformId, "3")
    }

    override fun showSplash(context: Context, adContainer: ViewGroup): Boolean {

        GMLoadCsjFill.checkSplashAdCsjFill(splashAd)

        // Returns false only when no ad is bound; the local snapshot receives the listener.
        val ad = splashAd ?: return false
        ad.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdShow() {
                // status text is built but not output
                "onAdShow: ${splashAd?.adNetworkPlatformId}   ${splashAd?.adNetworkRitId} ${splashAd?.preEcpm}"
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, splashAd?.adNetworkRitId, splashAd?.preEcpm, splashAd?.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onAdClicked() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, splashAd?.adNetworkRitId, splashAd?.preEcpm, splashAd?.adNetworkPlatformId)
            }

            override fun onAdShowFail(error: AdError) {
                // error text is built but not output
                "GMSplashAd onAdShowFail: ${error.message}   ${splashAd?.adNetworkPlatformId}"
                getOnFailedToShow()?.invoke()
            }

            override fun onAdDismiss() { getOnAdClosed()?.invoke() }

            override fun onAdSkip() { getSkipListener()?.invoke() }
        })
        // A bound but unready ad triggers the reload callback and still returns true; for example,
        // isReady false calls getOnEmptyToReLoad and then returns true.
        if (splashAd!!.isReady){
            splashAd!!.showAd(adContainer)
        }else {
            getOnEmptyToReLoad()?.invoke()
        }
        return true
    }

    fun bindSplashAd(ad: GMSplashAd) {
        splashAd = ad
        // Only the next statement is guarded, so placements outside AdIdList.adIds skip the loaded
        // event.
        if(config.adPlacement in AdIdList.adIds)
        TrackUtil.sendAdLoadedEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, "${GMLoadEcpm.getGMSplashAdEcpm(ad)}", ad.adNetworkPlatformId)
    }

}
