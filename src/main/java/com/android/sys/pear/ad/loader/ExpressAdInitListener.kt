/*
 * Runs as the callback once the mediation SDK finishes initialising. On success it builds a native
 * ad slot sized from the request and loads ads for the configured id. It then wraps each loaded ad
 * as a NativeAdSlot when it is an express ad, or as a BigImageAd otherwise. Each wrapper gets an
 * expiry timeout and event handlers bound to the optional AdCallback. Every outcome is reported
 * once through the result lambda as a list or null, a code and a message, including init failure,
 * an empty result and SDK errors.
 */
package com.android.sys.pear.ad.loader

import android.view.Gravity
import android.widget.FrameLayout
import adsdk.core.common.util.DensityUtil
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import ad.placement.AdRequest as IdConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest as AdLoadSlot
import com.android.sys.pear.base.App
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

/**
 * 信息流广告 初始化完成回调
 * 加载结果的回调
 */
class ExpressAdInitListener(
    private val result: (ads: List<AdSlot>?, code: Int, msg: String) -> Unit,
    private val adLoadSlot: AdLoadSlot,
    private val idConfig: IdConfig,
    private val loader: GroMoreAdLoader,
    private val listener: AdCallback?,
) : (Boolean) -> Unit {

    /**
     * Receives the init outcome; false stops here with code -5100, so no ad request is ever made.
     */
    override fun invoke(isInit: Boolean) {
        if (!isInit) {
            result(null, -5100, "gromore init failed")
            return
        }
        //logo 的位置为左下角
        val nativeLogoParams = FrameLayout.LayoutParams(
            DensityUtil.dp2px(App.context, 40),
            DensityUtil.dp2px(App.context, 13),
            Gravity.BOTTOM or Gravity.LEFT
        )

        // The size pair is read as width and height, where 0 on either side means no value was
        // requested for it.
        val pair = this.adLoadSlot.size
        var width = pair.first
        var height = pair.second
        // For types 50000 and 50005, a missing width falls back to the screen width converted to
        // dp, and height is forced to 0 whatever the request asked for.
        if (this.idConfig.type == "50000" ||
            this.idConfig.type == "50005"
        ) {
            if (width == 0) {
                width = DensityUtil.pxToDp(
                    loader.context,
                    DensityUtil.getScreenSize(loader.context).x
                )
            }
            height = 0
        } else {
            // Every other type fills each missing side on its own, so a request of (0, 200)
            // becomes (640, 200) and (0, 0) becomes (640, 340).
            if (width == 0) {
                width = 640
            }
            if (height == 0) {
                height = 340
            }
        }
        // The GDT option carries the 40 x 13 dp bottom-left logo params built above, and the ad
        // count comes straight from the request's loadCount.
        val adSlot = GMAdSlotNative.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(
                GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(nativeLogoParams)
                    .build()
            )
            .setAdStyleType(1) //表示请求的是模板广告还是原生广告
            .setImageAdSize(width, height) //图片大小,单位dp
            .setDownloadType(0)
            .setAdCount(this.adLoadSlot.loadCount) //请求广告数量
            .setBidNotify(true)
            .setMuted(true)
            .build()
        //请求广告
        GMUnifiedNativeAd(App.context, idConfig.id).loadAd(adSlot, object : GMNativeAdLoadCallback {
            // An empty list is reported as a failure with code -10000 rather than as a success
            // with nothing in it.
            override fun onAdLoaded(adList: List<GMNativeAd>) {
                if (adList.isEmpty()) {
                    result(null, -10000, "gromore load native ads is null or empty")
                    return
                }
                val list = mutableListOf<AdSlot>()
                for (ad in adList) {
                    "onAdLoaded: ${ad.isExpressAd}"
                    // isExpressAd picks the wrapper type; both wrappers are built from the same
                    // idConfig.
                    if (ad.isExpressAd) {
                        val gmExpressAd = NativeAdSlot(idConfig)
                        // expiredTime is multiplied by 60,000, so it is taken as minutes and
                        // passed on in milliseconds; for example, 5 becomes 300000.
                        gmExpressAd.setNativeAd(ad)
                        //设置超时时间
                        gmExpressAd.setTimeout(
                            this@ExpressAdInitListener.idConfig.expiredTime.times(
                                60 * 1000L
                            ))
                        // The setters chain, and every handler object shares the same listener,
                        // which may be null, in which case nothing is forwarded.
                        gmExpressAd.setOnAdClick(
                            ExpressAdShow(
                                listener,
                                gmExpressAd
                            )
                        ).setOnAdImpression(
                            ExpressAdClose(listener, gmExpressAd)
                        ).setOnFailedToShow(ExpressAdTimeout(listener)).setOnEmptyToReLoad(
                            ExpressAdResume(listener)
                        ).setOnAdClosed(
                            ExpressAdClick(listener, gmExpressAd)
                        )
                        list.add(gmExpressAd)
                        "gromore load expressad success:${ad.adNetworkPlatformId}"
                    } else {
                        // Unlike the express branch, this branch wires four handlers and sets no
                        // empty-to-reload handler.
                        val gmBigImageAd = BigImageAd(idConfig)
                        gmBigImageAd.setGroMoreAd(ad)
                        //设置超时时间
                        gmBigImageAd.setTimeout(
                            this@ExpressAdInitListener.idConfig.expiredTime.times(
                                60 * 1000L
                            ))
                        gmBigImageAd.setOnAdClick(
                            ExpressNativeAdShow(
                                listener,
                                gmBigImageAd
                            )
                        ).setOnAdClosed(
                            ExpressNativeAdClick(listener, gmBigImageAd)
                        ).setOnAdImpression(
                            ExpressNativeAdClose(listener, gmBigImageAd)
                        ).setOnFailedToShow(
                            ExpressNativeAdTimeout(listener)
                        )
                        list.add(gmBigImageAd)
                        "gromore load nativeAd success:${ad.adNetworkPlatformId}"
                    }
                }
                // Success is reported only once, after every ad in the batch has been wrapped,
                // with code 200.
                result(list, 200, "gromore load native success")
            }

            // SDK failures pass the SDK's own error code through unchanged.
            override fun onAdLoadedFail(adError: AdError) {
                result(null, adError.code, "gromore native ad load fail: ${adError.message}")
            }
        })
    }
}
