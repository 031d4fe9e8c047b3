/*
 * Shows a full-screen reward popup that offers two ways to collect coins and may show a native ad
 * under them. onCreate loads the ad unless the cloud config turns it off, sets
 * MainActivity.dialogShowing and wires the buttons, and onDismiss clears the flag. The double
 * button dismisses this popup and opens LoadRewardAdPopup. When that reports a reward,
 * RewardAdResultListener builds ObtainCoinParams from the ad data and opens CoinRequestPopup with
 * task type 2. The single button skips the ad and opens CoinRequestPopup with type 2 and no
 * params, and both paths hand the result callback on to it.
 */
package com.android.sys.pear.treasure.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.uitls.setLimitClickListener
import com.bytedance.msdk.api.format.TTMediaView
import com.lxj.xpopup.impl.FullScreenPopupView
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import lib.app.core.feature.track.EventTracker
import com.lxj.xpopup.XPopup

/**
 * result is never called here; it is only passed on to CoinRequestPopup, which reports the coin
 * outcome to it.
 */
class CircleRedPopup(
    val activity: Activity,
    val result: TaskManager.TaskCallback
) : FullScreenPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_circle_red_pkg
    }

    override fun onDismiss() {
        super.onDismiss()
        MainActivity.dialogShowing = false
    }

    /**
     * Requests one ad and fills native_ad_container. A BigImageAd is inflated into a fresh item
     * layout, wrapped in a full-width, wrap-height frame and bound view by view. A NativeAdSlot
     * draws itself into the container, and any other slot type is dropped without display. Load
     * errors are ignored, so the popup simply stays without an ad.
     */
    private fun loadPendantAd() {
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

                // Only the first slot is used, so the loader must deliver at least one.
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
                    val container = findViewById<LinearLayout>(R.id.native_ad_container)
                    container.addView(adFrame)

                    // The clickable views are what bindMediaView and bindDescription return plus
                    // the call-to-action view; the icon container is bound but not made clickable.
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
                    slot.show(findViewById<LinearLayout>(R.id.native_ad_container), activity)
                }
            }

            override fun onAdError(code: Int, message: kotlin.String) {

            }

            // Any ad click hides the container, so the ad disappears while the popup stays open.
            override fun onAdClick(slot: AdSlot) {
                findViewById<LinearLayout>(R.id.native_ad_container).visibility = View.GONE
            }

        })
    }

    private fun showRewardAdPopup() {
        // The listener keeps a reference to this popup, which is dismissed just before this runs;
        // it later reads only its activity and result fields.
        val rewardAdPopup = LoadRewardAdPopup(activity, "", "spin_reward",
            RewardAdResultListener(
                2, this
            )
        )
        XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(rewardAdPopup).show()
    }

    private fun showCoinRequest(
        type: Int,
        params: ObtainCoinParams?,
        callback: TaskManager.TaskCallback?
    ) {
        XPopup.Builder(activity).isDestroyOnDismiss(true)
            .asCustom(CoinRequestPopup(activity, type, params, callback)).show()
    }

    override fun onCreate() {
        // A missing config or missing show value counts as "1", so the ad loads unless show is
        // exactly "0".
        if ((CloudConfig.dialogNative?.config?.show ?: "1") != "0") {
            loadPendantAd()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.tv_receive_rewards_btn).setLimitClickListener(2000) {
            EventTracker.track("circle_windows", "action" to "ad_double")
            dismiss()
            showRewardAdPopup()
        }

        findViewById<TextView>(R.id.tv_receive_rewards_only).setLimitClickListener(1000) {
            EventTracker.track("circle_windows", "action" to "only_reward")
            dismiss()
            // Type 2 with null params asks TaskManager for the coins without any ad data.
            showCoinRequest(2, null, result)
        }

        MainActivity.dialogShowing = true
    }

    private class RewardAdResultListener(
        private val taskType: Int,
        private val popup: CircleRedPopup
    ) : LoadRewardAdPopup.RewardCallback {
        /**
         * Called by LoadRewardAdPopup after a rewarded view; the ad id, ecpm and transaction id
         * travel with taskType to TaskManager through CoinRequestPopup.
         */
        override fun onRewarded(adId: String, ecpm: Double, transId: String?) {
            val params =
                ObtainCoinParams(
                    taskType,
                    adId,
                    ecpm, transId
                )
            popup.showCoinRequest(taskType, params, popup.result)
        }
    }

    companion object
}
