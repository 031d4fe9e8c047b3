/*
 * Shows a full-screen popup with a coin amount the caller already knows, plus an optional native
 * ad. onCreate writes coinCount into the text view and wires the close button to dismiss. It then
 * loads the ad unless the cloud config sets show to "0", and records a money_receive event with
 * source task each time the popup is created. Unlike the other coin popups, it does not touch
 * MainActivity.dialogShowing and asks TaskManager for nothing.
 */
package com.android.sys.pear.treasure.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.bytedance.msdk.api.format.TTMediaView
import com.lxj.xpopup.impl.FullScreenPopupView
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import lib.app.core.feature.track.EventTracker

class CoinShowPopup(val activity: Activity, val coinCount: Int) :
    FullScreenPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_coin_show
    }

    /**
     * Requests one ad into ad_container: a BigImageAd is inflated and bound into a full-width
     * frame, a NativeAdSlot draws itself, and other slot types are dropped; errors leave the
     * container empty.
     */
    private fun loadPendantAd() {
        val adContainer = contentView.findViewById<ViewGroup>(R.id.ad_container)

        val adRequest = AdRequest.Builder(activity)
            .setSize(300, 0)
            .setScene("pendent")
            .build()
        AdLoader(App.context).loadAd("", adRequest, object : AdCallback() {
            override fun onAdLoaded(slots: java.util.ArrayList<AdSlot>) {
                // Unused ads go back to the loader when the popup can no longer show them
                if (activity.isDestroyed || isDismiss()) {
                    AdLoader.putCache("", slots)
                    return
                }

                val slot = slots[0]
                if (slot is BigImageAd) {
                    slot.setLayoutId(R.layout.native_ad_layout_item)
                    val adView =
                        LayoutInflater.from(activity).inflate(R.layout.native_ad_layout_item, null)
                    val adFrame = FrameLayout(App.context)
                    adFrame.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    adFrame.addView(adView)
                    adContainer.addView(adFrame)

                    // Clicks are registered on the views returned by bindMediaView and
                    // bindDescription plus the call-to-action view, not on the icon container.
                    val clickViews = ArrayList<View?>()

                    var mediaView = adView.findViewById<TTMediaView>(R.id.ad_media_view)
                    clickViews.add(slot.bindMediaView(mediaView))

                    var titleView = adView.findViewById<TextView>(R.id.tv_ad_content)
                    clickViews.add(slot.bindDescription(titleView))

                    var iconView = adView.findViewById<ViewGroup?>(R.id.ad_icon_container)
                    slot.bindIconContainer(iconView)

                    var ctaView = adView.findViewById<View>(R.id.ad_cta_view)
                    clickViews.add(ctaView)

                    slot.registerViewForInteraction(activity, adView as ViewGroup, clickViews)
                } else if (slot is NativeAdSlot) {
                    slot.show(adContainer, activity)
                }
            }

            override fun onAdError(code: Int, message: kotlin.String) {

            }

            override fun onAdClick(slot: AdSlot) {
                // A click on the ad hides the container while the coin amount stays shown.
                adContainer.visibility = View.GONE
            }

        })
    }

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<TextView>(R.id.tv_coin).text = coinCount.toString()
        contentView.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        // Missing config values default to "1", so only an explicit "0" skips the ad.
        if ((CloudConfig.dialogNative?.config?.show ?: "1") != "0") {
            loadPendantAd()
        }
        // The event carries a fixed source instead of the amount, unlike CoinRequestPopup, which
        // sends the coin count.
        EventTracker.track("money_receive", "source" to "task")
    }
}
