/*
 * Forwards a no-argument resume hook to listener.onAdResume; it is skipped when the listener is
 * null.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback

class ExpressAdResume(private val listener: AdCallback?) : () -> Unit {

    override fun invoke() {
        listener?.onAdResume()
    }

}
