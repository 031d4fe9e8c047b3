/*
 * Holds a loaded draw ad for self-rendering, where the caller passes in views from its own layout.
 * The title and description setters copy the ad's text as soon as they are called, so setGMDrawAd
 * must come first. The media and action views are kept until registerViewForInteraction hands them
 * to the SDK. From then on, the SDK listener forwards show and click to tracking and to the base
 * report hooks.
 */
package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.format.TTMediaView
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Self-render draw ad: the caller hands in the views of its own layout, then registers them.
 */
class DrawNativeAd(adConfig: AdRequest) : ConfigAdBase(adConfig) {

    private var drawAd: GMDrawAd? = null
    private var mediaView: TTMediaView? = null
    private var actionView: View? = null

    fun setGMDrawAd(ad: GMDrawAd) {
        drawAd = ad
    }

    fun gmDrawAd(): GMDrawAd? = drawAd

    override fun getAdInfo(): GmAdParams =
        GmAdParams(drawAd?.adNetworkRitId, GMLoadEcpm.getNativeCpm(drawAd), drawAd?.adNetworkPlatformId, "3")

    /** Taken and dropped (also the icon and logo views): the caller inflates and fills the layout itself. */
    fun setLayoutId(id: Int) {}

    fun setIconView(view: ImageView) {}

    fun setMediaView(view: TTMediaView) {
        mediaView = view
    }

    fun setActionView(view: View) {
        actionView = view
    }

    fun setTitleView(view: TextView) {
        view.text = drawAd?.title
    }

    fun setDescriptionView(view: TextView) {
        view.text = drawAd?.description
    }

    fun setAdLogoView(view: ViewGroup) {}

    fun registerViewForInteraction(activity: Activity, container: ViewGroup, clickViews: List<View?>) {
        val ad = drawAd ?: return
        ad.setNativeAdListener(object : GMNativeAdListener {
            override fun onAdShow() {
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onAdClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, ad.preEcpm, ad.adNetworkPlatformId)
            }
        })
        // The click targets are the given views plus the action view, with nulls and repeats
        // dropped: [title, null, button] with actionView = button gives [title, button]. mediaView
        // stays null if setMediaView was never called.
        ad.registerView(activity, container, (clickViews + actionView).filterNotNull().distinct(), mediaView)
    }
}
