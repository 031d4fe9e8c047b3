/*
 * Shows a full-screen result popup that asks TaskManager to complete a task and then displays the
 * coins granted. onCreate sets MainActivity.dialogShowing and calls TaskManager.onTaskComplete
 * with an inner callback. On success the popup swaps its loading layout for the coin result, may
 * load a native ad, and forwards the amount to the caller's callback. On failure it shows a toast,
 * dismisses and forwards onFailed. onDismiss clears the flag and, for certain task types, posts a
 * TagMessage on the default EventBus.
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
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainActivity
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.msdk.api.format.TTMediaView
import com.lxj.xpopup.impl.FullScreenPopupView
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import app.event.TagMessage
import lib.app.core.feature.track.EventTracker
import org.greenrobot.eventbus.EventBus

/**
 * params and callback may be null; a null callback means the outcome is only shown, not reported.
 */
class CoinRequestPopup(
    private val activity: Activity,
    private val taskType: Int,
    private val params: ObtainCoinParams?,
    private val callback: TaskManager.TaskCallback?
) : FullScreenPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_coin_request
    }

    /**
     * Same ad flow as in CircleRedPopup but into ad_container, which is looked up once before the
     * request so the callbacks reuse it. It runs only after coins are granted, never on failure.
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

                // Only the first slot is shown; the list must hold at least one.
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
                // Clicking the ad hides the whole container; the coin result stays visible.
                adContainer.visibility = View.GONE
            }

        })
    }

    override fun onDismiss() {
        super.onDismiss()
        // Only task types 14, 19, 3, 2 and 6 post the message, and CircleRedPopup always opens
        // this popup with type 2, so those popups always post it.
        if (taskType == 14 ||
            taskType == 19 ||
            taskType == 3 ||
            taskType == 2 ||
            taskType == 6
        ) {
            EventBus.getDefault().post(TagMessage("home_video_play"))
        }
        MainActivity.dialogShowing = false
    }

    override fun onCreate() {
        super.onCreate()
        MainActivity.dialogShowing = true

        // This local callback shadows the constructor's callback, which is why the forwarding
        // calls below name it through this@CoinRequestPopup.
        val callback = object : TaskManager.TaskCallback {
            override fun onCoinGranted(coin: Int) {
                EventTracker.track("money_receive", "money" to coin.toString())
                // The loading layout is hidden only on this success path; on failure the popup is
                // dismissed instead of showing a result.
                contentView.findViewById<TextView>(R.id.tv_coin).text = coin.toString()
                contentView.findViewById<View>(R.id.layout_coin_result).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.layout_loading).visibility = View.GONE
                contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
                    dismiss()
                }

                if ((CloudConfig.dialogNative?.config?.show ?: "1") != "0") {
                    loadPendantAd()
                }

                // The caller is told last, after the popup has updated its own views.
                this@CoinRequestPopup.callback?.onCoinGranted(coin)
            }

            override fun onFailed() {
                ToastUtils.showShort("")
                dismiss()
                this@CoinRequestPopup.callback?.onFailed()
            }
        }
        TaskManager.onTaskComplete(taskType, params, callback)
    }
}
