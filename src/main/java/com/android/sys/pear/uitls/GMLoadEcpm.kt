package com.android.sys.pear.uitls

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd

/**
 * The eCPM of a loaded ad as text for the ad events: the shown eCPM when the SDK has it, else the
 * pre-eCPM, else "".
 */
object GMLoadEcpm {
    fun getNativeCpm(ad: GMNativeAd?): String = ad?.showEcpm?.preEcpm ?: ad?.preEcpm ?: ""

    fun getRewardAdFullEcpm(ad: GMRewardAd?): String = ad?.showEcpm?.preEcpm ?: ad?.preEcpm ?: ""

    fun getGMSplashAdEcpm(ad: GMSplashAd?): String = ad?.showEcpm?.preEcpm ?: ad?.preEcpm ?: ""
}
