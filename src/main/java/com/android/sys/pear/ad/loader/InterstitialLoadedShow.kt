package com.android.sys.pear.ad.loader

import ads.mediation.show.InterstitialAd
import app.ad.listener.AdCallback

/**
 * 插屏广告加载成功: 展示
 * @param listener [AdCallback]
 * @param gmInterstitialAd [InterstitialAd]
 */
class InterstitialLoadedShow(
    private val listener: AdCallback?,
    private val gmInterstitialAd: InterstitialAd
) : () -> Unit {

    /**
     * Forwards the show event with the wrapped ad. Does nothing without a listener.
     */
    override fun invoke() {
        listener?.onAdShow(gmInterstitialAd)
    }
}
