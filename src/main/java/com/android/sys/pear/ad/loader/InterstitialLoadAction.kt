/*
 * Loads a GroMore standard interstitial ad after SDK initialization reports its outcome, acting as
 * the (Boolean) -> Unit passed to the initialization step. It uses the same checks and codes as
 * the full-screen loader: -5100 for failed init and -5200 for a missing activity. Unlike that
 * loader, it sizes the slot from the request. InterstitialLoadCallback reports success or SDK
 * failure later.
 */
package com.android.sys.pear.ad.loader

import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import app.ad.listener.AdCallback
import ad.placement.AdRequest as IdConfig
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot

class InterstitialLoadAction(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val adLoadSlot: AdRequest,
    private val idConfig: IdConfig,
    private val listener: AdCallback?
) : (Boolean) -> Unit {
    override fun invoke(initSuccess: Boolean) {
        if (!initSuccess) {
            result(null, -5100, "gromore init failed")
            return
        }

        if (adLoadSlot.activityRef?.get() == null) {
            result(null, -5200, "gromore  activity is null")
            return
        }
        // size is a pair whose first and second give the image width and height, so (600, 300)
        // asks for 600 by 300.
        val size = adLoadSlot.size
        val adSlot = GMAdSlotInterstitial.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(size.first, size.second)
            .setDownloadType(0)
            .setBidNotify(true) // 开启bidding结果通知
            .build()
        val ad = GMInterstitialAd(
            adLoadSlot.activityRef?.get(),
            idConfig.id
        )
        ad.loadAd(
            adSlot,
            InterstitialLoadCallback(idConfig, ad, result, listener)
        )
    }
}
