/*
 * Reports a splash click to the listener with its wrapper; a null listener does nothing.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback
import ads.mediation.show.SplashAdWrapper

class SplashAdClickCallback(private val listener: AdCallback?, private val splashAd: SplashAdWrapper) : () -> Unit {

    override fun invoke() {
        listener?.onAdClick(splashAd)
    }

}
