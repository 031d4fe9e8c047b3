/*
 * Shows a full-screen hidden red-packet offer with a thirty-second countdown, where the user can
 * open it or close it. Opening starts a LoadRewardAdPopup whose RewardAdListener keeps a reference
 * to this popup. When the ad reports a reward, the listener builds ObtainCoinParams and opens a
 * CoinRequestPopup through this instance, and its CoinTaskListener records a money_receive event
 * when coins are granted. onCreate and onDismiss bracket the popup's life: both call
 * SignInConfig.setTaskCompleteTime(14), the first sets MainActivity.dialogShowing and the second
 * clears it. Dismissal also cancels the countdown and posts a home_video_play TagMessage.
 */
package com.android.sys.pear.treasure.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import lib.app.core.feature.track.EventTracker
import app.event.TagMessage
import app.task.config.SignInConfig
import com.android.sys.pear.R
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

class HiddenRedPopup(private val activity: Activity) :
    FullScreenPopupView(activity) {

    /**
     * Kept so onDismiss() can cancel the countdown; it stays null until onShow() runs
     * startCountdown().
     */
    var progressAnim: ValueAnimator? = null

    override fun onCreate() {
        super.onCreate()
        // Paired with dialogShowing = false in onDismiss(), so the flag is true only between these two
        // overrides. Keep the calls balanced.
        MainActivity.dialogShowing = true
        SignInConfig.setTaskCompleteTime(14)
        // Both views come from R.layout.popup_red_bag, which getImplLayoutId() supplies.
        val openBtn = contentView.findViewById<View>(R.id.confirm_btn)
        val closeBtn = contentView.findViewById<View>(R.id.close_ad_btn)

        // showRewardAdPopup runs before dismiss(). RewardAdListener holds this popup, so showCoinPopup
        // can still be reached after the ad.
        openBtn.setOnClickListener {
            showRewardAdPopup()
            dismiss()
            EventTracker.track("hidden_red", Pair("action", "open"))
        }

        closeBtn.setOnClickListener {
            // The close event is tracked before dismiss(), so it is recorded ahead of the
            // onDismiss() side effects.
            EventTracker.track("hidden_red", Pair("action", "close"))
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track("hidden_red", Pair("page_show", "show"))
        // The countdown starts on show rather than on create, so its thirty seconds run while the
        // popup is visible.
        startCountdown()
    }

    fun startCountdown() {
        val progressBar =
            contentView.findViewById<ProgressBar>(R.id.countdown_progress)
        val countdownText =
            contentView.findViewById<TextView>(R.id.countdown_text)

        progressBar.visibility = View.VISIBLE
        countdownText.visibility = View.VISIBLE

        // The value falls linearly from 30 to 0 over 30,000 ms, one unit per second, and the same
        // integer drives the label and the bar: 15 s in, the text reads 15秒后消失 and the bar's
        // progress is 15.
        progressAnim = ValueAnimator.ofInt(30, 0).apply {
            duration = 30_000
            interpolator = LinearInterpolator()

            addUpdateListener {
                val value = it?.animatedValue
                // animatedValue is read as Any?, and the is-check skips any update whose value is
                // not an Int.
                if (value is Int) {
                    countdownText.text = "${value}秒后消失"
                    progressBar.progress = value
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after cancel(), so dismissing mid-countdown hides both
                // views too. Reaching zero only hides the views; the popup itself stays open.
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    progressBar.visibility = View.GONE
                    countdownText.visibility = View.GONE
                }
            })
        }

        progressAnim?.start()
    }

    /**
     * The ad popup gets task type 14 and a listener that keeps this popup. Touching outside
     * dismisses it, but the back key does not, and it is not destroyed on dismiss.
     */
    fun showRewardAdPopup() {
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                LoadRewardAdPopup(
                    activity,
                    "118038",
                    "hidden",
                    RewardAdListener(14, this)
                )
            )
            .show()
    }

    /**
     * Reached only from RewardAdListener.onRewarded, after this popup was already dismissed by the
     * open button, so it relies only on the captured activity.
     */
    private fun showCoinPopup(
        taskType: Int,
        params: ObtainCoinParams
    ) {
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .asCustom(
                CoinRequestPopup(
                    activity,
                    taskType,
                    params,
                    CoinTaskListener()
                )
            )
            .show()
    }

    /**
     * A nested class rather than an inner one, so it holds the popup explicitly in order to call
     * its private showCoinPopup. taskType goes unchanged into both the params and the coin popup.
     */
    private class RewardAdListener(
        private val taskType: Int,
        private val popup: HiddenRedPopup
    ) : LoadRewardAdPopup.RewardCallback {

        override fun onRewarded(gmAdId: String, ecpm: Double, transId: String?) {
            val params = ObtainCoinParams(
                taskType,
                gmAdId,
                ecpm,
                transId
            )
            popup.showCoinPopup(taskType, params)
        }
    }

    /**
     * A grant only produces a tracking event tagged hidden_red; nothing here reacts to the coin
     * amount or to a failure.
     */
    private class CoinTaskListener : TaskManager.TaskCallback {

        override fun onCoinGranted(coins: Int) {
            EventTracker.track(
                "money_receive",
                Pair("source", "hidden_red")
            )
        }

        override fun onFailed() {
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The animator is null-checked because it exists only once onShow() has run.
        progressAnim?.cancel()
        // Posted on the default EventBus every time onDismiss() runs.
        EventBus.getDefault().post(TagMessage("home_video_play"))
        MainActivity.dialogShowing = false
        SignInConfig.setTaskCompleteTime(14)
    }

    override fun getImplLayoutId(): Int = R.layout.popup_red_bag

    companion object
}
