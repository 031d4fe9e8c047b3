/*
 * Loads a GroMore full-screen interstitial ad once SDK initialization reports its outcome. The
 * class is itself a (Boolean) -> Unit, so it is passed to the initialization step and invoked with
 * the success flag. It then checks its preconditions, builds a slot with fixed settings and starts
 * the load. Precondition failures go straight to result; the load outcome arrives later through
 * InterstitialFullLoadCallback.
 */
package com.android.sys.pear.ad.loader

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import app.ad.listener.AdCallback
import ad.placement.AdRequest as IdConfig
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot

class InterstitialFullLoadAction(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val adLoadSlot: AdRequest,
    private val idConfig: IdConfig,
    private val listener: AdCallback?
) : (Boolean) -> Unit {
    /**
     * Each failed check calls result with a null list and a negative code, then returns before any
     * ad object is created.
     */
    override fun invoke(initSuccess: Boolean) {
        if (!initSuccess) {
            result(null, -5100, "gromore init failed")
            return
        }

        if (adLoadSlot.activityRef?.get() == null) {
            result(null, -5200, "gromore  activity is null")
            return
        }
        val adSlot = GMAdSlotInterstitialFull.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(600,600)//全屏广告
            .setUserID("user_id")
            .setDownloadType(0)
            .setOrientation(1)
            .setBidNotify(true) // 开启bidding结果通知
            .build()
        // The activity is read a second time here; the check above already stopped the load if it
        // was missing.
        val ad = GMInterstitialFullAd(
            adLoadSlot.activityRef?.get(),
            idConfig.id
        )
        ad.loadAd(
            adSlot,
            InterstitialFullLoadCallback(result, ad, idConfig, listener)
        )
    }
}
