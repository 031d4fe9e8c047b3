/*
 * Forwards the timeout event to the optional AdCallback, doing nothing when none was given.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback

/**
 * 插屏广告加载成功: 超时
 * @param listener [AdCallback]
 */
class InterstitialLoadedTimeout(
    private val listener: AdCallback?
) : () -> Unit {

    override fun invoke() {
        listener?.onAdTimeout()
    }
}
