/*
 * Loads one GroMore rewarded video after SDK initialisation reports, in the same way as the native
 * loader: a failed init short-circuits with -5100, and otherwise a reward slot is built and
 * loaded. Success is reported only once the video is cached, not on load. At that point the ad is
 * wrapped in a RewardAdWrapper, given an expiry, and its play, click and close events are routed
 * to the AdCallback. Then result receives a single-element list with code 200. A load failure
 * passes the SDK error code and message to result instead.
 */
package com.android.sys.pear.ad.loader

import com.android.sys.pear.http.base.HttpManager
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import ad.placement.AdRequest as IdConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.RewardAdWrapper
import app.cloak.storage.UserInfoStore

class RewardedAdLoadAction(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val adLoadSlot: AdRequest,
    private val idConfig: IdConfig,
    private val listener: AdCallback?
) : (Boolean) -> Unit {

    override fun invoke(isInited: Boolean) {
        if (!isInited) {
            result(null, -5100, "gromore init failed")
            return
        }
        // Tags the request with the server environment
        val customData = HashMap<String, String>()
        val host = HttpManager.host
        // Any other host matches no branch, so customData stays empty but is still attached.
        // "testadmin." does not start with "test.", so branch order does not matter.
        when {
            host.startsWith("test.") -> customData["gromoreExtra"] = "stage"
            host.startsWith("testadmin.") -> customData["gromoreExtra"] = "pre"
            host.startsWith("admin.") -> customData["gromoreExtra"] = "prod"
        }
        val baiduOption = GMAdOptionUtil.getGMAdSlotBaiduOption().build()
        val gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().build()
        val adSlot: GMAdSlotRewardVideo =
            GMAdSlotRewardVideo.Builder().setGMAdSlotGDTOption(gdtOption).setGMAdSlotBaiduOption(baiduOption)
                .setCustomData(customData).setRewardName("金币").setRewardAmount(1)
                .setUserID(UserInfoStore.deviceId).setDownloadType(0)
                .setOrientation(1).setBidNotify(true).build()

        // activityRef may be null or already cleared, in which case a null Activity is passed to
        // the SDK.
        val rewardAd = GMRewardAd(adLoadSlot.activityRef?.get(), idConfig.id)
        val callback = object : GMRewardedAdLoadCallback {
            // Left empty because the wrapper is only built once the video is cached.
            override fun onRewardVideoAdLoad() {}

            // 视频资源缓存成功*
            override fun onRewardVideoCached() {
                val ad = RewardAdWrapper(idConfig)
                ad.bindRewardAd(rewardAd)
                // expiredTime is taken as minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                ad.setTimeout(idConfig.expiredTime * 60 * 1000L)
                // Each handler calls listener with a safe call, so with a null listener the events
                // are dropped.
                ad.setPlayCompletedListener { listener?.onAdRefresh() }
                    .setPlayFailedListener { listener?.onAdPause() }
                    .setRewardedListener { listener?.onAdReward(ad) }
                    .setSkipListener { listener?.onAdDismiss() }
                    .setOnAdClick { listener?.onAdShow(ad) }
                    .setOnAdClosed { listener?.onAdClick(ad) }
                    .setOnEmptyToReLoad { listener?.onAdResume() }
                    .setOnAdImpression { listener?.onAdClose(ad) }
                    .setOnFailedToShow { listener?.onAdTimeout() }
                // Always exactly one ad per load, unlike the native request's loadCount.
                val adList = ArrayList<AdSlot>().apply { add(ad) }
                result(adList, 200, "gromore reward ad load success")
            }

            override fun onRewardVideoLoadFail(adError: AdError) {
                // The SDK error code is passed through as the result code.
                result(null, adError.code, "gromore load RewardedAd fail ${adError.message}")
            }
        }
        rewardAd.loadAd(adSlot, callback)
    }

}
