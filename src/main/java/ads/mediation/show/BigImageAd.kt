package ads.mediation.show

import ad.placement.AdRequest
import ad.placement.GmAdParams
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.format.TTMediaView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.ixvolin.shiranui.main.TrackUtil

/**
 * Self-render native ad: the caller inflates its own layout, binds the views here and registers
 * them; show and click come from the SDK once registered.
 */
class BigImageAd(adConfig: AdRequest) : ConfigAdBase(adConfig) {

    private var nativeAd: GMNativeAd? = null
    private var mediaView: TTMediaView? = null

    fun setGroMoreAd(ad: GMNativeAd) {
        nativeAd = ad
    }

    /** Taken and dropped: the caller inflates the layout itself. */
    fun setLayoutId(id: Int) {}

    override fun getAdInfo(): GmAdParams =
        GmAdParams(nativeAd?.adNetworkRitId, GMLoadEcpm.getNativeCpm(nativeAd), nativeAd?.adNetworkPlatformId, "3")

    fun bindMediaView(view: TTMediaView): View {
        mediaView = view
        return view
    }

    fun bindTitle(view: TextView): View {
        view.text = nativeAd?.title
        return view
    }

    fun bindDescription(view: TextView): View {
        view.text = nativeAd?.description
        return view
    }

    /** Taken and dropped: nothing here draws into it. */
    fun bindIconContainer(container: ViewGroup?) {}

    /**
     * True when the ad has a title to show beside its description; otherwise callers put the
     * description in the title's place.
     */
    fun hasDescription(): Boolean = !nativeAd?.title.isNullOrEmpty()

    fun registerViewForInteraction(activity: Activity, container: ViewGroup, clickViews: List<View?>) {
        val ad = nativeAd ?: return
        if (!ad.isReady) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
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
        ad.registerView(activity, container, clickViews.filterNotNull(), mediaView)
    }
}
