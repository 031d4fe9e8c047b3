/*
 * Forwards a no-argument timeout hook to listener.onAdTimeout; it is skipped when the listener is
 * null.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback

class ExpressAdTimeout(private val listener: AdCallback?) : () -> Unit {

    override fun invoke() {
        listener?.onAdTimeout()
    }

}
