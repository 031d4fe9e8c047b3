/*
 * Runs after the mediation SDK initialises and loads one full-screen video ad for the configured
 * id, which needs a live Activity from the request's weak reference. Once loaded, the SDK ad is
 * wrapped in a FullVideoAd with an expiry timeout and handlers that forward to the optional
 * AdCallback. The result lambda then receives a one-item list with code 200. Init failure gives
 * -5100 and a missing activity gives -5200, each with a null list, and SDK load errors are
 * reported with a null list and the SDK's code.
 */
package com.android.sys.pear.ad.loader

import ads.mediation.show.AdSlot
import ads.mediation.show.FullVideoAd
import ad.placement.AdRequest as IdConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest as AdLoadSlot
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo

/**
 * 全屏视频广告初始化完成回调
 *
 * @param result 回调
 * @param adLoadSlot 广告加载数据
 * @param idConfig [IdConfig] id 信息
 * @param listener [AdCallback] 广告状态回调
 */
class FullscreenVideoAdInitListener(
    private val result: (list: List<AdSlot>?, code: Int, msg: String) -> Unit,
    private val adLoadSlot: AdLoadSlot,
    private val idConfig: IdConfig,
    private val listener: AdCallback?,
) : (Boolean) -> Unit {

    override fun invoke(isInit: Boolean) {
        if (!isInit) {
            result(null, -5100, "gromore init failed")
            return
        }
        // Checked before the slot is built because GMFullVideoAd is constructed with this
        // activity; a null reference and a cleared one both give -5200.
        if (adLoadSlot.activityRef?.get() == null) {
            result(null, -5200, "gromore load activity is null")
            return
        }
        val adSlot = GMAdSlotFullVideo.Builder()
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setUserID("user321")//用户id
            .setDownloadType(0)
            .setOrientation(1)//期望视频的播放方向
            .setBidNotify(true)
            .build();
        adLoadSlot.activityRef!!.get().also {
            // The same ad instance is loaded here and later handed to the wrapper, which is why
            // the callback closes over it.
            val ad = GMFullVideoAd(it, idConfig.id)
            ad.loadAd(adSlot, object : GMFullVideoAdLoadCallback {
                override fun onFullVideoAdLoad() {
                    // The timeout is expiredTime in minutes converted to milliseconds, so 2
                    // becomes 120000.
                    val fullVideoAd = FullVideoAd(idConfig)
                    //设置超时时间
                    fullVideoAd.setTimeout(this@FullscreenVideoAdInitListener.idConfig.expiredTime.times(
                            60 * 1000L
                        ))
                    fullVideoAd.setFullVideoAd(ad)
                    fullVideoAd.setOnAdImpression {
                            listener?.onAdClose(fullVideoAd)
                        }.setOnAdClick {
                            listener?.onAdShow(fullVideoAd)
                        }.setOnAdClosed {
                            listener?.onAdClick(fullVideoAd)
                        }.setOnEmptyToReLoad {
                            listener?.onAdResume()
                        }.setOnFailedToShow {
                            listener?.onAdTimeout()
                        }
                    result(
                        arrayListOf(fullVideoAd), 200,
                        "gromore load FullscreenVideoAd successfully:${ad.adNetworkPlatformId}"
                    )
                }

                // Caching is ignored, and success is reported from onFullVideoAdLoad instead.
                override fun onFullVideoCached() = Unit

                // Load errors keep the SDK's code and append its message.
                override fun onFullVideoLoadFail(adError: AdError) {
                    result(null, adError.code, "gromore load FullVideo failed:${adError.message}")
                }

            })
        }
    }
}
