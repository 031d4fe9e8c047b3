/*
 * Shows the result screen of the new-user reward flow in one of two modes chosen by the
 * constructor flags. On show it pauses home video, sets MainActivity.dialogShowing and asks
 * TaskManager to complete task 6. It fills its views only in bindContent, which runs from the
 * grant callback once the coin amount is known. With isDoubleView set, the open button leads to a
 * reward-ad popup whose reward opens a second instance of this class with isCoinDouble true and
 * isDoubleView false. Without it, a pendant native ad may be loaded into flAd. Every ending path
 * posts home_video_play and clears dialogShowing.
 */
package com.android.sys.pear.treasure.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import app.event.TagMessage
import app.store.AppConfig
import lib.app.core.feature.track.EventTracker
import com.lxj.xpopup.XPopup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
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
import com.ixvolin.shiranui.main.TrackUtil
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

class NewUserObtainPopup(
    private val activity: Activity,
    private val isCoinDouble: Boolean,
    private val isDoubleView: Boolean
) : FullScreenPopupView(activity), View.OnClickListener {

    /**
     * totalCoin and amountText hold 0 and "0" until onCoinGranted sets them; amountText is
     * TaskManager.coinsToYuan of the coin count with two decimals, so a result of 0.5 shows as
     * "0.50".
     */
    private var totalCoin = 0
    /**
     * The same id is passed to TaskManager.onTaskComplete and into ObtainCoinParams for the
     * doubled claim; NewUserRedPopup reads its amount from this id too.
     */
    private val taskId = 6
    private var amountText = "0"

    /**
     * Requests ads for the "pendent" scene with size 300 by 0 and renders the first returned slot
     * into flAd. A BigImageAd is inflated and bound view by view, and a NativeAdSlot renders
     * itself. This runs only from bindContent when not in double view.
     */
    private fun loadPendantAd() {
        val adContainer = findViewById<ViewGroup>(R.id.flAd)
        val request = AdRequest.Builder(activity)
            .setSize(300, 0)
            .setScene("pendent")
            .build()
        AdLoader(App.context).loadAd("", request, object : AdCallback() {
            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                // Ads that arrive after the popup is gone are handed back to the loader
                if (activity.isDestroyed || isDismiss()) {
                    AdLoader.putCache("", ads)
                    return
                }
                // The container stays as the layout leaves it until an ad actually arrives.
                adContainer.visibility = View.VISIBLE
                // Only the first slot is rendered; any further slots in the list are not used.
                val adSlot = ads[0]
                if (adSlot is BigImageAd) {
                    adSlot.setLayoutId(R.layout.mediation_native_ad_big_image)
                    val rootView: View = LayoutInflater.from(activity)
                        .inflate(R.layout.mediation_native_ad_big_image, null)
                    val adFrame = FrameLayout(App.context)
                    adFrame.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    adFrame.addView(rootView)
                    adContainer.addView(adFrame)
                    // Media, description and call-to-action views become click targets for
                    // registerViewForInteraction; the icon container is bound but not added to
                    // that list.
                    val clickViews: MutableList<View> = mutableListOf()
                    val mediaView = rootView.findViewById<TTMediaView>(R.id.media_view)
                    clickViews.add(adSlot.bindMediaView(mediaView))
                    val descView = rootView.findViewById<TextView>(R.id.tv_ad_content)
                    clickViews.add(adSlot.bindDescription(descView))
                    adSlot.bindIconContainer(rootView.findViewById(R.id.iv_listitem_icon))
                    val ctaView = rootView.findViewById<View>(R.id.iv_listitem_creative)
                    clickViews.add(ctaView)
                    adSlot.registerViewForInteraction(activity, rootView as ViewGroup, clickViews)
                } else if (adSlot is NativeAdSlot) {
                    adSlot.show(adContainer, activity)
                }
            }

            override fun onAdClick(ad: AdSlot) {
                // After a click the ad area is hidden so it does not stay over the popup.
                adContainer.visibility = View.GONE
            }

            override fun onAdError(errorCode: Int, errorMsg: String) {
            }
        })
    }

    /**
     * Opens LoadRewardAdPopup for scene "new_user_red"; the doubled claim popup opens only from
     * onRewarded, so a reward that never arrives opens nothing.
     */
    private fun showRewardAd() {
        val rewardAdPopup = LoadRewardAdPopup(
            activity, "", "new_user_red",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewarded(gmAdId: String, ecpm: Double, transId: String?) {
                    showObtainDialog()
                }
            }
        )
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .asCustom(rewardAdPopup)
            .show()
    }

    /**
     * isCoinDouble true makes the new popup send ObtainCoinParams with needCheckLast. isDoubleView
     * false makes it show the pendant ad instead of another double offer, so the chain stops after
     * one doubling.
     */
    private fun showObtainDialog() {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .asCustom(NewUserObtainPopup(activity, true, false))
            .show()
    }

    /**
     * Runs only after onCoinGranted, so both amount fields already hold the granted value. It
     * shows coin_root instead of double_root. Double view adds the close button, subtitle,
     * llDialog and a looping Lottie animation; the other mode may load the pendant ad.
     */
    private fun bindContent() {
        AppConfig.isNewUserRedPocket = true
        findViewById<View>(R.id.coin_root).visibility = View.VISIBLE
        findViewById<View>(R.id.double_root).visibility = View.GONE
        findViewById<TextView>(R.id.money).text = amountText
        findViewById<TextView>(R.id.coin_money).text = amountText + "" + totalCoin + ""
        val btnOpen = findViewById<View>(R.id.btnOpen)
        btnOpen.setOnClickListener(this)
        if (isDoubleView) {
            EventTracker.track("newuser_red", Pair("page_show", "show_double"))
            btnOpen.setBackgroundResource(R.mipmap.iv_open_double)
            findViewById<TextView>(R.id.tvSubtitle).text = "" + amountText + ""
            findViewById<View>(R.id.llDialog).visibility = View.VISIBLE
            val ivClose = findViewById<View>(R.id.ivClose)
            ivClose.visibility = View.VISIBLE
            ivClose.setOnClickListener(this)
            val lottieView = findViewById<LottieAnimationView>(R.id.lottieView)
            lottieView.visibility = View.VISIBLE
            lottieView.repeatCount = LottieDrawable.INFINITE
            lottieView.playAnimation()
            TrackUtil.trackEvent("newuser_red")
        } else {
            // A missing cloud config counts as "1", so the ad loads unless the switch is exactly
            // "0".
            val nativeSwitch = CloudConfig.dialogNative?.config?.show ?: "1"
            if (nativeSwitch != "0") {
                loadPendantAd()
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.fragment_new_user_obtain

    /**
     * The video pause and dialog flag are set before the task request, so they are in place while
     * waiting for the grant callback.
     */
    override fun onShow() {
        super.onShow()
        EventBus.getDefault().post(TagMessage("home_video_pause"))
        MainActivity.dialogShowing = true
        val taskCallback = object : TaskManager.TaskCallback {
            override fun onCoinGranted(coinAmount: Int) {
                EventTracker.track("newuser_red", Pair("money", coinAmount.toString()))
                totalCoin = coinAmount
                amountText = DecimalFormat("0.00").format(TaskManager.coinsToYuan(totalCoin))
                bindContent()
            }

            // A failed grant still posts the completion and resume messages, so the home flow
            // continues without a reward.
            override fun onFailed() {
                ToastUtils.showShort("")
                dismiss()
                EventBus.getDefault().post(TagMessage("new_user_red_complete"))
                EventBus.getDefault().post(TagMessage("home_video_play"))
                MainActivity.dialogShowing = false
            }
        }
        // Only the doubled claim sends params; the first claim passes null.
        val coinParams = if (isCoinDouble) ObtainCoinParams(
            taskId,
            needCheckLast = true
        ) else null
        TaskManager.onTaskComplete(taskId, coinParams, taskCallback)
    }

    /**
     * Every dismissal, including a touch outside, resumes home video and clears the flag here,
     * even when a click path already did so.
     */
    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().post(TagMessage("home_video_play"))
        MainActivity.dialogShowing = false
    }

    /**
     * In double view btnOpen dismisses and starts the reward ad without posting
     * new_user_red_complete. ivClose gets a listener only in double view, so its branch is reached
     * only there.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnOpen -> {
                dismiss()
                if (isDoubleView) {
                    showRewardAd()
                    EventTracker.track("newuser_red", Pair("action", "open_double"))
                } else {
                    EventBus.getDefault().post(TagMessage("new_user_red_complete"))
                    EventBus.getDefault().post(TagMessage("home_video_play"))
                    MainActivity.dialogShowing = false
                }
            }

            R.id.ivClose -> {
                EventTracker.track("newuser_red", Pair("action", "close_double"))
                dismiss()
                EventBus.getDefault().post(TagMessage("new_user_red_complete"))
                EventBus.getDefault().post(TagMessage("home_video_play"))
                MainActivity.dialogShowing = false
            }
        }
    }
}
