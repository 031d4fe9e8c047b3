/*
 * Forwards onAdResume to the listener, if there is one.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback

class SplashAdResumeCallback(private val listener: AdCallback?) : () -> Unit {

    override fun invoke() {
        this.listener?.onAdResume()
    }

}
