/*
 * Base listener for ad events. Every hook except onAdError and onAdLoaded is an empty open method,
 * so subclasses must implement those two and override only the other events they need.
 */
package app.ad.listener

import ads.mediation.show.AdSlot
import java.util.ArrayList

abstract class AdCallback {
    open fun onAdShow(ad: AdSlot){}
    open fun onAdClick(ad: AdSlot){}
    open fun onAdClose(ad: AdSlot){}
    abstract fun onAdError(errCode: Int, errMsg: String)
    abstract fun onAdLoaded(ads: ArrayList<AdSlot>)
    open fun onAdReward(ad: AdSlot) {

    }

    open fun onAdSkip(ad: AdSlot) {

    }

    open fun onAdDismiss(){

    }

    open fun onAdExpose(ad: AdSlot) {

    }

    open fun onAdCountdown(ms:Long) {

    }

    open fun onAdTimeout(){

    }

    open fun onAdRefresh() {

    }

    open fun onAdPause() {

    }

    open fun onAdResume() {

    }

    open fun onAdDestroy() {

    }
}
