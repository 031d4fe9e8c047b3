/*
 * Base for rewarded ad slots that hold four optional playback callbacks, which a concrete slot
 * fires from its SDK events. Callers register them through chained setters before showing. Each
 * setter replaces any earlier callback, and each getter returns null until its callback is set.
 */
package ads.mediation.show

import android.app.Activity
import ad.placement.AdRequest

abstract class RewardAdBase(adConfig: AdRequest): AdSlot(adConfig) {
    protected val config = adConfig
    abstract fun showAd(activity: Activity)

    private var rewardedListener: ((AdSlot) -> Unit)? = null
    private var skipListener: (() -> Unit)? = null
    private var playCompletedListener: (() -> Unit)? = null
    private var playFailedListener: (() -> Unit)? = null

    /**
     * Returns RewardAdBase, so a chain started on a subclass loses its subtype for later calls.
     */
    fun setPlayCompletedListener(adPlayCompleted: () -> Unit): RewardAdBase {
        playCompletedListener = adPlayCompleted
        return this
    }

    fun setPlayFailedListener(adPlayFailed: () -> Unit): RewardAdBase {
        playFailedListener = adPlayFailed
        return this
    }

    fun setRewardedListener(adRewarded: (AdSlot) -> Unit): RewardAdBase {
        rewardedListener = adRewarded
        return this
    }

    fun setSkipListener(adSkipped: () -> Unit): RewardAdBase {
        skipListener = adSkipped
        return this
    }

    fun getPlayCompletedListener() = playCompletedListener
    fun getPlayFailedListener() = playFailedListener
    fun getRewardedListener() = rewardedListener
    fun getSkipListener() = skipListener
}
