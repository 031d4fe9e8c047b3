/*
 * Adapts a no-argument close hook into listener.onAdClose for the given express slot; it does
 * nothing without a listener.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback
import ads.mediation.show.NativeAdSlot

class ExpressAdClose(private val listener: AdCallback?, private val expressAd: NativeAdSlot) : () -> Unit {

    override fun invoke() {
        listener?.onAdClose(expressAd)
    }

}
