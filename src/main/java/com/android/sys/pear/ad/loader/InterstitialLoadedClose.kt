package com.android.sys.pear.ad.loader

import ads.mediation.show.InterstitialAd
import app.ad.listener.AdCallback

/**
 * 插屏广告联运加载成功: 关闭
 * @param listener [AdCallback]
 * @param gmInterstitialAd [InterstitialAd]
 */
class InterstitialLoadedClose(
    private val listener: AdCallback?,
    private val gmInterstitialAd: InterstitialAd
) : () -> Unit {

    /**
     * Forwards the close event with the wrapped ad. Does nothing without a listener.
     */
    override fun invoke() {
        listener?.onAdClose(gmInterstitialAd)
    }
}
