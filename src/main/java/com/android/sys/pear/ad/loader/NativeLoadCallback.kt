/*
 * Converts the native ads from a GroMore load into BigImageAd wrappers and reports them through
 * result. An empty list is reported as a failure with code -10000. Otherwise every ad gets its own
 * wrapper with an expiry and listener-calling handlers. The whole list then goes out in one call
 * with code 200. A load failure passes on the SDK code and message with a null list.
 */
package com.android.sys.pear.ad.loader

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import app.ad.listener.AdCallback
import ad.placement.AdRequest
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd

class NativeLoadCallback(
    private val result: (List<AdSlot>?, Int, String) -> Unit,
    private val idConfig: AdRequest,
    private val listener: AdCallback?
) :
    GMNativeAdLoadCallback {
    override fun onAdLoaded(adList: List<GMNativeAd>) {
        if(adList.isEmpty()){
            result(null, -10000,"gromore load NativeAd0 ads is null or empty")
            return
        }
        // One wrapper is made per loaded ad, in the SDK's order, so three native ads give a
        // three-element list.
        ArrayList<AdSlot>().also { array ->
            for (ad in adList) {
                val nativeAd = BigImageAd(idConfig)
                nativeAd.setGroMoreAd(ad)
                // The expiry is converted from minutes to milliseconds per ad, the same way as in
                // the interstitial callbacks.
                nativeAd.setTimeout(idConfig.expiredTime * 60 * 1000L)
                nativeAd.setOnAdClick {
                    listener?.onAdShow(nativeAd)
                }.setOnAdImpression {
                    listener?.onAdClose(nativeAd)
                }.setOnFailedToShow {
                    listener?.onAdTimeout()
                }.setOnEmptyToReLoad {
                    listener?.onAdResume()
                }
                array.add(nativeAd)
                "gromore load nativeAd0 success:${ad.adNetworkPlatformId}"
            }
            result(array, 200,"gromore nativeAd0 load success:")
        }
    }

    override fun onAdLoadedFail(adError: AdError) {
        result(null, adError.code,"gromore native0 ad load fail: ${adError.message}")
    }
}
