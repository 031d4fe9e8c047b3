/*
 * Shows three mini-game entry images and, when the remote in-app card config allows, one ad below
 * them. onViewCreated wires the image clicks, logs a page view and then calls loadAd. loadAd
 * checks the config's show flag, a wait after install and a show cap before it requests an ad. The
 * callback puts the first loaded slot into the ll_ad container, either by inflating a layout for
 * BigImageAd or by letting a NativeAdSlot show itself. If the fragment can no longer display the
 * slots, they go to the loader's cache instead.
 */
package app.more.play

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.base.ui.BaseFragment
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import lib.app.core.feature.track.EventTracker
import app.store.AppConfig
import app.store.ResetConfig
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.idiom.IdiomActivity
import com.android.sys.pear.moreplay.MorePlayFlopActivity
import com.android.sys.pear.moreplay.MorePlayLuckyActivity
import com.bytedance.msdk.api.format.TTMediaView

class MorePlayFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.frament_more_play

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        EventTracker.track("more_play", "page_show" to "show")
        loadAd()
    }

    private fun initView() {
        rootView.findViewById<ImageView>(R.id.iv_flop).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_lucky).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_idiom).setOnClickListener(this)
    }

    /**
     * Each gate has a fallback when the config or a field is null: no wait after install and no
     * cap, so a missing config still loads an ad.
     */
    private fun loadAd() {
        val config = CloudConfig.getInAppCardConfig()?.config
        if (config?.show == "0") return
        val first = config?.first?.toLong() ?: 0L
        // For example, a first value of 30 means nothing loads until 30000 ms have passed since
        // AppConfig.installTime.
        if (System.currentTimeMillis() - AppConfig.installTime < first * 1000) return
        val num = config?.nums?.toInt() ?: 0
        // A nums value of 0 means no cap. Otherwise loading continues while the "tab_switch_ad"
        // count is below nums, so nums 3 allows loads at counts 0 through 2.
        if (num == 0 || ResetConfig.getAdShowNumber("tab_switch_ad") < num) {
            val request = AdRequest.Builder(activity)
                .setSize(350, 0)
                .setScene("mine")
                .build()
            AdLoader(App.context).loadAd("YOUR_AD_SLOT_ID", request,
                object : AdCallback() {
                    // A click on the ad hides the whole ll_ad container; if the view is already
                    // gone, nothing happens.
                    override fun onAdClick(ad: AdSlot) {
                        view?.findViewById<LinearLayout>(R.id.ll_ad)?.visibility = View.GONE
                    }

                    override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                        // If the host activity is already destroyed or the view is gone, the loaded
                        // ads are handed to AdLoader.putCache under the same slot id instead of being
                        // dropped.
                        if (activity?.isDestroyed == true || view == null) {
                            AdLoader.putCache("YOUR_AD_SLOT_ID", ads)
                            return
                        }
                        // ll_ad is made visible before the slot type is checked, so it also
                        // becomes visible when the first slot is neither BigImageAd nor
                        // NativeAdSlot. Only ads[0] is shown, so the list must hold at least one
                        // slot.
                        val adContent = requireView().findViewById<LinearLayout>(R.id.ll_ad)
                        adContent.visibility = View.VISIBLE
                        val adSlot = ads[0]
                        when (adSlot) {
                            is BigImageAd -> {
                                val mediaLayoutId = R.layout.listitem_express_type1
                                // The slot is given the layout id before that same layout is
                                // inflated here for binding.
                                adSlot.setLayoutId(mediaLayoutId)
                                // Inflated with no parent, then wrapped in a FrameLayout that
                                // fills the container's width and wraps its height; each load adds
                                // another child to ll_ad.
                                val adView = LayoutInflater.from(activity).inflate(mediaLayoutId, null)
                                val bannerAdFrameLayout = FrameLayout(App.context)
                                val layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                bannerAdFrameLayout.layoutParams = layoutParams
                                bannerAdFrameLayout.addView(adView)
                                adContent.addView(bannerAdFrameLayout)
                                // The clickable views are the media view, the description view and
                                // the csl_bg background. The icon container is bound but is not
                                // added to this list.
                                val clickViews = mutableListOf<View>()
                                val adMediaView = adView.findViewById<TTMediaView>(R.id.iv_ad_big)
                                clickViews.add(adSlot.bindMediaView(adMediaView))
                                val adButton = adView.findViewById<TextView>(R.id.tv_ad_content)
                                clickViews.add(adSlot.bindDescription(adButton))

                                adSlot.bindIconContainer(adView.findViewById<ViewGroup>(R.id.rl_native_ad_container))

                                val creativeView = adView.findViewById<View>(R.id.csl_bg)
                                clickViews.add(creativeView)
                                activity?.let {
                                    // The cast needs the root of listitem_express_type1 to be a
                                    // ViewGroup; registration is skipped if the fragment has no
                                    // activity.
                                    adSlot.registerViewForInteraction(it, adView as ViewGroup, clickViews)
                                }
                            }
                            is NativeAdSlot -> activity?.let { adSlot.show(adContent, it) }
                        }
                    }

                    override fun onAdError(code: Int, errorMsg: String) {
                    }
                })
        }
    }

    /**
     * Each entry image starts its activity and then logs one tracked action; clicks on any other
     * view do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_flop -> {
                startActivity(Intent(activity, MorePlayFlopActivity::class.java))
                EventTracker.track("more_play", "action" to "flip_card")
            }
            R.id.iv_lucky -> {
                startActivity(Intent(activity, MorePlayLuckyActivity::class.java))
                EventTracker.track("more_play", "action" to "draw_red")
            }
            R.id.iv_idiom -> {
                startActivity(Intent(activity, IdiomActivity::class.java))
                EventTracker.track("more_play", "action" to "guess_idiom")
            }
        }
    }
}
