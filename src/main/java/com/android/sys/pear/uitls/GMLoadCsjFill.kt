package com.android.sys.pear.uitls

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd

/**
 * Whether a loaded ad was filled by CSJ (network platform id 1).
 */
object GMLoadCsjFill {
    private const val CSJ = 1

    fun checkRewardAdCsjFill(ad: GMRewardAd?): Boolean = ad?.adNetworkPlatformId == CSJ

    fun checkSplashAdCsjFill(ad: GMSplashAd?): Boolean = ad?.adNetworkPlatformId == CSJ
}
