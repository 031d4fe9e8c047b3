/*
 * Renders a mediation native express ad into a caller's container. show checks readiness,
 * registers an express listener and a dislike callback, and then calls render. The view is placed
 * only once the SDK reports render success, sized from the reported dimensions. Show and click
 * events go to TrackUtil and to the base reporting. A render failure and a dislike selection both
 * fire the closed callback.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.common.util.DensityUtil
import com.android.sys.pear.base.App
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.ixvolin.shiranui.main.TrackUtil

class NativeAdSlot(adConfig: AdRequest) : OverlayAdSlot(adConfig) {

    private var nativeAd: GMNativeAd? = null

    /**
     * The ecpm field comes from GMLoadEcpm.getNativeCpm rather than the ad's preEcpm, turned into
     * a string by the template; the show and click tracking below use preEcpm instead.
     */
    override fun getAdInfo(): GmAdParams {
        return GmAdParams(
            nativeAd?.adNetworkRitId,
            "${GMLoadEcpm.getNativeCpm(nativeAd)}",
            nativeAd?.adNetworkPlatformId,
            "3"
        )
    }


    fun setNativeAd(ad: GMNativeAd) {
        nativeAd = ad
    }

    /**
     * This is not an override, because OverlayAdSlot declares no show contract.
     */
    fun show(
        adContainer: ViewGroup,
        activity: Activity
    ) {
        // Same readiness rule as the banner: the reload callback fires only for a set ad that is
        // not ready.
        if (nativeAd != null && nativeAd?.isReady == false) {
            getOnEmptyToReLoad()?.invoke()
            return
        }

        nativeAd?.setNativeAdListener(object : GMNativeExpressAdListener {

            override fun onAdShow() {
                // Message is assembled but not logged
                "onAdShow: ${nativeAd?.adNetworkPlatformId}   ${nativeAd?.adNetworkRitId} ${nativeAd?.preEcpm}"
                TrackUtil.sendAdImpressionEvent(
                    config.adPlacement,
                    config.scene,
                    config.adSource,
                    config.id, nativeAd?.adNetworkRitId, nativeAd?.preEcpm , nativeAd?.adNetworkPlatformId
                )
                reportShow()?.invoke()
            }

            override fun onAdClick() {
                reportClick()?.invoke()

                TrackUtil.sendAdClickEvent(
                    config.adPlacement,
                    config.scene,
                    config.adSource,
                    config.id, nativeAd?.adNetworkRitId,
                    nativeAd?.preEcpm, nativeAd?.adNetworkPlatformId
                )
            }

            // A render failure is handled as a close: only the closed callback runs, and the
            // container is left untouched.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {

                // Message is assembled but not logged
                "GMExpressAd onRenderFail: $msg  $code ${nativeAd?.adNetworkPlatformId}"

                getOnAdClosed()?.invoke()
            }

            override fun onRenderSuccess(width: Float, height: Float) {
                // The reported render size (dp) is truncated and converted with DensityUtil.dp2px
                // to whole pixels for the layout params.
                val w = DensityUtil.dp2px(App.context, width.toInt())
                val h = DensityUtil.dp2px(App.context, height.toInt())
                // The listener is registered only through nativeAd?., and setNativeAd only accepts
                // a non-null ad, so the assertion holds whenever this runs.
                val nativeGM: GMNativeAd = nativeAd!!
                val expressView: View? = nativeGM.expressView
                if (expressView != null) {
                    if (expressView.parent == null) {
                        // A view tagged with this marker is wrapped in a TTNativeAdView with
                        // default layout params, without the w×h sizing.
                        if (expressView.tag != null && expressView.tag == "bd_biding") {
                            adContainer.removeAllViews()
                            val ttNativeAdView = TTNativeAdView(App.context)
                            ttNativeAdView.addView(expressView)
                            adContainer.addView(ttNativeAdView)
                        } else {
                            // Otherwise the nesting is container > TTNativeAdView > FrameLayout >
                            // express view, each sized w×h. For example, a render of 300.7×250.0
                            // dp yields dp2px of 300 and 250.
                            val nativeAdContainer = TTNativeAdView(App.context)
                            adContainer.removeAllViews()
                            adContainer.addView(
                                nativeAdContainer,
                                ViewGroup.LayoutParams(w, h)
                            )
                            val adExpressViewContainer = FrameLayout(App.context)
                            adExpressViewContainer.layoutParams = ViewGroup.LayoutParams(w, h)
                            nativeAdContainer.addView(adExpressViewContainer)
                            val layoutParams =
                                FrameLayout.LayoutParams(w, h)
                            adExpressViewContainer.removeAllViews()
                            adExpressViewContainer.addView(expressView, layoutParams)
                        }
                    } else {
                        // Android throws if a view that already has a parent is added again, so
                        // the view is first detached from its current ViewGroup and then added
                        // without size params.
                        val parent = expressView.parent
                        if (parent is ViewGroup) {
                            parent.removeView(expressView)
                        }
                        adContainer.removeAllViews()
                        adContainer.addView(expressView)
                    }
                }
            }

        })
        // Selecting a dislike reason fires the closed callback and then clears the container; the
        // other dislike events do nothing.
        nativeAd?.setDislikeCallback(activity, object : GMDislikeCallback {
            override fun onShow() {
            }

            override fun onSelected(position: Int, value: String?) {
                getOnAdClosed()?.invoke()
                adContainer.removeAllViews()
            }

            override fun onCancel() {
            }

            override fun onRefuse() {
            }

        })
        // Rendering comes last, so the listener and the dislike callback are already in place when
        // the SDK reports the result.
        nativeAd?.render()
    }
}
