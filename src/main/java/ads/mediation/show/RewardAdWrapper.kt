/*
 * Adapts a mediation SDK rewarded ad to the RewardAdBase slot. bindRewardAd stores the loaded ad
 * and may send a loaded event. showAd then attaches a listener that turns SDK events into tracking
 * events and into the inherited and RewardAdBase callbacks, and starts playback. The reward item
 * from verification is kept for callers, and the ad is destroyed once it is closed.
 */
package ads.mediation.show

import android.app.Activity
import ad.placement.AdIdList
import ad.placement.AdRequest
import ad.placement.GmAdParams
import com.android.sys.pear.uitls.GMLoadCsjFill
import com.android.sys.pear.uitls.GMLoadEcpm
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.ixvolin.shiranui.main.TrackUtil

class RewardAdWrapper(adConfig: AdRequest): RewardAdBase(adConfig) {

    private var rewardAd: GMRewardAd? = null

    /**
     * Null until an ad is bound, or when the SDK gives no eCPM data.
     */
    val preEcpm get() = rewardAd?.showEcpm?.preEcpm

    override fun getAdInfo(): GmAdParams {
        return GmAdParams(rewardAd?.adNetworkRitId, "${GMLoadEcpm.getRewardAdFullEcpm(rewardAd)}", rewardAd?.adNetworkPlatformId, "3")
    }

    var rewardItem: RewardItem? = null
        private set

    override fun showAd(activity: Activity) {

        GMLoadCsjFill.checkRewardAdCsjFill(rewardAd)
        // status text is built but not output
        "GMRewardAd isReady: ${rewardAd?.isReady}"
        // When rewardAd is null, isReady yields null rather than false, so this branch is skipped
        // and every safe call below does nothing.
        if (rewardAd?.isReady == false) {
            getOnEmptyToReLoad()?.invoke()
            return
        }
        rewardAd?.setRewardAdListener(object : GMRewardedAdListener {
            override fun onRewardedAdShow() {
                TrackUtil.sendAdImpressionEvent(config.adPlacement, config.scene, config.adSource, config.id, rewardAd?.adNetworkRitId, rewardAd?.preEcpm, rewardAd?.adNetworkPlatformId)
                reportShow()?.invoke()
            }

            override fun onRewardClick() {
                reportClick()?.invoke()
                TrackUtil.sendAdClickEvent(config.adPlacement, config.scene, config.adSource, config.id, rewardAd?.adNetworkRitId, rewardAd?.preEcpm, rewardAd?.adNetworkPlatformId)
            }

            override fun onRewardedAdShowFail(error: AdError) {
                // error text is built but not output
                "GMRewardedAd onRewardedAdShowFail: ${error.message}"
                getOnFailedToShow()?.invoke()
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                // Stored before the rewarded callback runs, so the listener can read rewardItem
                // from the slot it receives.
                this@RewardAdWrapper.rewardItem = rewardItem
                getRewardedListener()?.invoke(this@RewardAdWrapper)
            }

            override fun onSkippedVideo() { getSkipListener()?.invoke() }

            override fun onRewardedAdClosed() {
                getOnAdClosed()?.invoke()
                // The close callback runs before destroy, while the ad is still intact.
                rewardAd?.destroy()
            }

            override fun onVideoError() { getPlayFailedListener()?.invoke() }

            override fun onVideoComplete() { getPlayCompletedListener()?.invoke() }
        })
        rewardAd?.showRewardAd(activity)

    }

    fun bindRewardAd(ad: GMRewardAd) {
        rewardAd = ad
        // The unbraced if guards only the next statement, so placements outside AdIdList.adIds are
        // bound without a loaded event.
        if(config.adPlacement in AdIdList.adIds)
        TrackUtil.sendAdLoadedEvent(config.adPlacement, config.scene, config.adSource, config.id, ad.adNetworkRitId, "${GMLoadEcpm.getRewardAdFullEcpm(ad)}", ad.adNetworkPlatformId)

    }

}
