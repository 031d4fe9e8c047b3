/*
 * Builds a GroMore native ad request once SDK initialisation has reported its outcome, then hands
 * the load to NativeLoadCallback along with the same result function, placement config and
 * listener. An instance is a (Boolean) -> Unit, so it can be passed wherever an init-finished
 * callback is expected; the Boolean tells whether init succeeded.
 */
package com.android.sys.pear.ad.loader

import android.view.Gravity
import android.widget.FrameLayout
import com.android.sys.pear.base.App
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import ad.placement.AdRequest as IdConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import ads.mediation.show.AdSlot
import adsdk.core.common.util.DensityUtil

class NativeAdLoadAction(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val adLoadSlot: AdRequest,
    private val idConfig: IdConfig,
    private val listener: AdCallback?
) : (Boolean) -> Unit {

    override fun invoke(isInited: Boolean) {
        // On failed init no SDK call is made; result receives a null list, code -5100 and the
        // message.
        if (!isInited) {
            result(null, -5100, "gromore init failed")
            return
        }
        // A 40 x 13 dp logo at bottom-left, converted to pixels for the current density; only the
        // GDT option uses it.
        val adLogoParams = FrameLayout.LayoutParams(
            DensityUtil.dp2px(App.context, 40), DensityUtil.dp2px(App.context, 13), Gravity.BOTTOM or Gravity.LEFT
        )
        // Each dimension falls back on its own: a size of (0, 250) requests a 640 x 250 image.
        val (imageWidth, imageHeight) = adLoadSlot.size
        val gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(adLogoParams).build()
        val baiduOption = GMAdOptionUtil.getGMAdSlotBaiduOption().build()
        // A size of 0 falls back to 640 x 340
        val adSlot = GMAdSlotNative.Builder()
            .setGMAdSlotBaiduOption(baiduOption)
            .setGMAdSlotGDTOption(gdtOption)
            .setAdStyleType(2)
            .setImageAdSize(if (imageWidth == 0) 640 else imageWidth, if (imageHeight == 0) 340 else imageHeight)
            .setDownloadType(0)
            .setAdCount(adLoadSlot.loadCount)
            .setBidNotify(true)
            .build()
        // idConfig.id is the placement id; how many ads come back is asked via
        // adLoadSlot.loadCount.
        val nativeAd = GMUnifiedNativeAd(App.context, idConfig.id)
        nativeAd.loadAd(adSlot, NativeLoadCallback(result, idConfig, listener))
    }

}
