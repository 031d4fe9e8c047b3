/*
 * Runs once the GroMore mediation SDK reports whether it initialized, then requests one draw ad
 * and reports the outcome through the result callback. Each failure path passes null with a
 * negative code and a message. Success passes a list of wrapped slots with code 200. Each loaded
 * GMDrawAd becomes a DrawExpressAd or a DrawNativeAd, depending on its isExpressAd flag. Because
 * the class is a (Boolean) -> Unit, it can be handed directly to code that expects an
 * init-completion function.
 */
package com.android.sys.pear.ad.loader

import ad.placement.AdRequest as IdConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.DrawExpressAd
import ads.mediation.show.DrawNativeAd
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback
import com.bytedance.msdk.api.v2.ad.draw.GMUnifiedDrawAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw

/**
 * result receives either null plus an error code, or the wrapped ads; adLoadSlot supplies the
 * activity reference and the size; idConfig supplies the unit id and the expiry in minutes.
 */
class DrawAdInitCallback(
    private val result: (ads: List<AdSlot>?, code: Int, msg: String) -> Unit,
    private val adLoadSlot: AdRequest,
    private val idConfig: IdConfig,
    private val listener: AdCallback?
) : (Boolean) -> Unit {

    override fun invoke(initSuccess: Boolean) {

        if (!initSuccess) {
            result.invoke(null, -5100, "gromore init failed")
            return
        }

        // The activity is reached through a reference that may already be cleared, so loading
        // stops with -5200 before the SDK is asked for anything.
        if (adLoadSlot.activityRef?.get() == null) {
            result.invoke(null, -5200, "gromore load activity is null")
            return
        }

        // size is a pair read as width first, then height, and both become the requested image
        // size.
        val width = adLoadSlot.size.first
        val height = adLoadSlot.size.second

        // Only one ad is requested, so the success list normally holds a single wrapper.
        val draw = GMAdSlotDraw.Builder()
            .setImageAdSize(width, height)
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setAdCount(1)
            .setBidNotify(true)
            .build()
        GMUnifiedDrawAd(adLoadSlot.activityRef?.get(), idConfig.id).loadAd(
            draw,
            object : GMDrawAdLoadCallback {
                override fun onAdLoadFail(error: AdError?) {
                    result.invoke(null, -1, "gromore draw ad load fail: ${error?.message}")
                }

                override fun onAdLoadSuccess(ads: MutableList<GMDrawAd>?) {
                    // A null or empty success is reported as failure code -10000, so callers never
                    // get an empty list with code 200.
                    if (ads == null || ads.isEmpty()) {
                        result.invoke(null, -10000, "gromore load draw ads is null or empty")
                        return
                    }

                    val list = ArrayList<AdSlot>()
                    ads.forEach {
                        "onAdLoaded: ${it.isExpressAd}"

                        if (it.isExpressAd) {
                            val drawExpressAd = DrawExpressAd(idConfig).apply {
                                setGMDrawAd(it)
                                // expiredTime is treated as minutes: for example, 30 gives 30 * 60
                                // * 1000 = 1,800,000 ms.
                                setTimeout(idConfig.expiredTime * 60 * 1000L)
                                setOnAdClick { listener?.onAdShow(this) }
                                setOnAdImpression { listener?.onAdClose(this) }
                                setOnFailedToShow { listener?.onAdTimeout() }
                                setOnEmptyToReLoad { listener?.onAdResume() }
                                setOnAdClosed { listener?.onAdClick(this) }
                            }
                            list.add(drawExpressAd)
                        } else {
                            // Unlike the express branch, the native wrapper gets no
                            // empty-to-reload handler.
                            val drawNativeAd = DrawNativeAd(idConfig).apply {
                                setGMDrawAd(it)
                                setTimeout(idConfig.expiredTime * 60 * 1000L)
                                setOnAdClick { listener?.onAdShow(this) }
                                setOnAdClosed { listener?.onAdClick(this) }
                                setOnAdImpression { listener?.onAdClose(this) }
                                setOnFailedToShow { listener?.onAdTimeout() }
                            }
                            list.add(drawNativeAd)
                        }
                    }

                    result.invoke(list, 200, "gromore load draw success")
                }
            }
        )
    }
}
