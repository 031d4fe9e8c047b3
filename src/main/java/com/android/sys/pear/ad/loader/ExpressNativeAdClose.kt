/*
 * Adapts a no-argument close hook into listener.onAdClose for the given BigImageAd; it does
 * nothing without a listener.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback
import ads.mediation.show.BigImageAd

class ExpressNativeAdClose(private val listener: AdCallback?, private val nativeAd: BigImageAd) : () -> Unit {

    override fun invoke() {
        listener?.onAdClose(nativeAd)
    }

}
