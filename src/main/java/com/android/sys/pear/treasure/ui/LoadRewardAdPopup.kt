/*
 * Shows a full-screen loading popup with a looping progress bar while AdLoader fetches a reward ad
 * for the given placement and scene. onCreate starts the bar and the load together, and the popup
 * dismisses itself once the ad loads or fails. If the activity is already destroyed when the ad
 * arrives, the slots go into AdLoader's cache instead of being shown. The caller's
 * RewardCallback.onRewarded is called only if onAdReward fired earlier and the ad's custom data
 * carries a usable transId; otherwise a 网络异常 toast is shown.
 */
package com.android.sys.pear.treasure.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.text.TextUtils
import android.widget.ProgressBar
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import ads.mediation.show.AdSlot
import ads.mediation.show.RewardAdWrapper
import app.ad.listener.AdCallback
import app.ad.request.AdRequest

class LoadRewardAdPopup(
    val activity: Activity,
    val adPlacement: String,
    val adScene: String,
    val callback: RewardCallback
) : FullScreenPopupView(activity) {

    /**
     * Kept so onDismiss() can stop the endless loop.
     */
    var progressAnim: ValueAnimator? = null

    override fun onCreate() {
        super.onCreate()
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progress_bar)
        startProgressAnim(progressBar)
        loadAd()
    }

    fun loadAd() {
        val adRequest = AdRequest.Builder(activity)
            .setScene(adScene)
            .build()
        // The loader is built on App.context; the activity is used only for the request and for
        // showing the ad.
        AdLoader(App.context).loadAd(adPlacement, adRequest,
            object : AdCallback() {
                // A per-request flag: onAdReward sets it and onAdClick reads it, and each loadAd()
                // call starts it at false.
                private var rewarded = false
                override fun onAdLoaded(list: ArrayList<AdSlot>) {
                    // Dismissed first, so the loading popup closes whether the ad is then shown or
                    // cached.
                    this@LoadRewardAdPopup.dismiss()
                    if (activity.isDestroyed) {
                        AdLoader.putCache(
                            adPlacement,
                            list
                        )
                    } else {
                        // Only the first slot is considered, and a slot that is not a
                        // RewardAdWrapper is neither shown nor cached.
                        val adWrapper = list[0]
                        if (adWrapper is RewardAdWrapper) {
                            adWrapper.showAd(activity)
                        }
                    }
                }

                // The code and message are dropped; the user sees only a generic network-error
                // toast.
                override fun onAdError(code: Int, errorMsg: String) {
                    ToastUtils.showShort("网络异常")
                    this@LoadRewardAdPopup.dismiss()
                }

                override fun onAdClose(ad: AdSlot) {}

                override fun onAdReward(ad: AdSlot) {
                    super.onAdReward(ad)
                    rewarded = true
                }

                override fun onAdClick(ad: AdSlot) {
                    super.onAdClick(ad)
                    // Reward data is read only from RewardAdWrapper slots, and other slot types
                    // return early.
                    if (ad !is RewardAdWrapper) return
                    val rewardItem = ad.rewardItem
                    val customMap =
                        rewardItem?.customData
                    val adId = ad.getAdConfig().id
                    val ecpm = ad.preEcpm ?: "0"
                    val ecpmDouble = ecpm.toDouble()
                    val transId = customMap?.get("transId")?.toString()
                    // The literal string "null" is rejected along with null and empty, so the
                    // callback only ever receives a non-empty transId.
                    if (rewarded && !TextUtils.isEmpty(transId)
                        && transId != "null"
                    ) {
                        // 通知外部发放奖励
                        callback.onRewarded(adId, ecpmDouble, transId)
                    } else {
                        ToastUtils.showShort("网络异常")
                    }
                    this@LoadRewardAdPopup.dismiss()
                }
            })
    }

    fun startProgressAnim(progressBar: ProgressBar) {
        progressBar.progress = 0
        // Runs 0 to 100 every second without end; only the cancel() in onDismiss() stops it.
        progressAnim = ValueAnimator.ofInt(0, 100)
        progressAnim?.addUpdateListener {
            progressBar.progress = it.animatedValue as Int
        }
        progressAnim?.repeatCount = ValueAnimator.INFINITE
        progressAnim?.duration = 1000
        progressAnim?.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        progressAnim?.cancel()
    }

    override fun getImplLayoutId() = R.layout.popup_load_ad

    // 回调接口
    interface RewardCallback {
        /**
         * Called at most once per click that passes the checks in onAdClick; transId is non-empty
         * there despite its nullable type.
         */
        fun onRewarded(
            adId: String,
            ecpm: Double,
            transId: String?
        )
    }
}
