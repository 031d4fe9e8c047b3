/*
 * Holds one loaded mediation draw ad, reports its bid info and renders it in express form into a
 * host container. Call setGMDrawAd before render. With no ad, render returns quietly. If the ad is
 * not ready, it calls the reload hook. Otherwise it installs the show/click/render listener and
 * the dislike callback, then asks the SDK to render. On render success the SDK-built view moves
 * into the container; a render failure or a dislike choice fires the closed hook.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Express draw (full-screen video feed) ad, rendered by the SDK into the caller's container.
 */
class DrawExpressAd(adConfig: AdRequest) : OverlayAdSlot(adConfig) {

    private var drawAd: GMDrawAd? = null

    fun setGMDrawAd(ad: GMDrawAd) {
        drawAd = ad
    }

    /**
     * The ids come straight from the ad and are null before setGMDrawAd; the price comes from
     * GMLoadEcpm, not from the ad's own fields.
     */
    override fun getAdInfo(): GmAdParams =
        GmAdParams(drawAd?.adNetworkRitId, GMLoadEcpm.getNativeCpm(drawAd), drawAd?.adNetworkPlatformId, "3")

    fun render(container: ViewGroup, activity: Activity) {
        val ad = drawAd ?: return
        if (!ad.isReady) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        ad.setNativeAdListener(object : GMNativeExpressAdListener {
            override fun onAdShow() {
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onAdClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
            }

            // A render failure closes the ad, as for the native express slot.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                getOnAdClosed()?.invoke()
            }

            override fun onRenderSuccess(width: Float, height: Float) {
                // A view that still has a parent cannot be added to another one, so it is detached
                // first, and the container is emptied so this ad is its only child.
                val view = ad.expressView ?: return
                (view.parent as? ViewGroup)?.removeView(view)
                container.removeAllViews()
                container.addView(view)
            }
        })
        // As for the native express slot, only a dislike selection closes the ad.
        ad.setDislikeCallback(activity, object : GMDislikeCallback {
            override fun onShow() {}

            override fun onSelected(position: Int, value: String?) {
                getOnAdClosed()?.invoke()
                // The closed hook runs before the container is emptied.
                container.removeAllViews()
            }

            override fun onCancel() {}

            override fun onRefuse() {}
        })
        ad.render()
    }
}
