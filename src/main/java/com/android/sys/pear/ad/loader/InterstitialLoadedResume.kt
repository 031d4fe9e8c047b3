/*
 * Forwards the resume event to the optional AdCallback, doing nothing when none was given.
 */
package com.android.sys.pear.ad.loader

import app.ad.listener.AdCallback

/**
 * 插屏广告加载成功: 恢复
 * @param listener [AdCallback]
 */
class InterstitialLoadedResume(
    private val listener: AdCallback?
) : () -> Unit {

    override fun invoke() {
        listener?.onAdResume()
    }
}
