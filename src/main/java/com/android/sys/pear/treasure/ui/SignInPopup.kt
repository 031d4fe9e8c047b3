/*
 * Shows the daily sign-in popup with today's entry from SignInConfig and progress over
 * taskSignInList. Until ResetConfig.isSignInExtraSuc is set, it also shows an offer to watch a
 * video for more coins. btnOpen then dismisses and runs a reward-ad popup for scene "sign_reward".
 * On reward it opens CoinRequestPopup for task type 19 with the ad details. A successful grant
 * sets isSignInExtraSuc, so the offer is hidden on later shows.
 */
package com.android.sys.pear.treasure.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.event.TagMessage
import app.store.ResetConfig
import app.task.config.SignInConfig
import lib.app.core.feature.track.EventTracker
import com.lxj.xpopup.XPopup
import com.android.sys.pear.R
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.treasure.view.SignInProgressView
import com.android.sys.pear.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import org.greenrobot.eventbus.EventBus

class SignInPopup(val activity: Activity, private val isHomeTouch: Boolean) :
    FullScreenPopupView(activity), View.OnClickListener {
    override fun getImplLayoutId(): Int = R.layout.fragment_sign_in

    override fun onShow() {
        super.onShow()
        MainActivity.dialogShowing = true
        val data = SignInConfig.signTodayDateBean
        // The action button and coin text start from today's entry; both take act_type and coin
        // straight from signTodayDateBean.
        findViewById<TextView>(R.id.btn_sign_in_action).text = "" + data?.act_type + "天"
        findViewById<TextView>(R.id.tv_sign_in_coin).text = "" + data?.coin + ""
        // When not opened from a home touch, the coin text is replaced by the list lookup, using
        // type 1 if there is no entry for today.
        if (!isHomeTouch) {
            findViewById<TextView>(R.id.tv_sign_in_coin).text =
                "" + getCoinForType(data?.act_type ?: 1) + ""
        }
        findViewById<View>(R.id.btnClose).setOnClickListener(this)
        findViewById<View>(R.id.btnOpen).setOnClickListener(this)
        if (!ResetConfig.isSignInExtraSuc) {
            EventTracker.track("sign_in_red", Pair("page_show", "show_sign"))
            findViewById<TextView>(R.id.tvSubtitle).text = "看视频继续领金币"
            findViewById<View>(R.id.llDialog).visibility = View.VISIBLE
            findViewById<View>(R.id.ivPlay).visibility = View.VISIBLE
            findViewById<View>(R.id.tvOther).visibility = View.VISIBLE
        } else {
            EventTracker.track("sign_in_red", Pair("page_show", ""))
        }
        val progressView = findViewById<SignInProgressView>(R.id.signInProgress)
        // With no entry for today the progress view receives type 0.
        progressView.setData(SignInConfig.taskSignInList, data?.act_type ?: 0)
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().post(TagMessage("home_video_play"))
        MainActivity.dialogShowing = false
    }

    /**
     * Returns the coin of the first list entry whose act_type matches, or 100 when none does; for
     * example, asking for type 3 with no type-3 entry gives 100.
     */
    private fun getCoinForType(type: Int): Int {
        val item = SignInConfig.taskSignInList.find { it.act_type == type }
        return item?.coin ?: 100
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Posts resume and clears the flag before dismiss, and onDismiss does both again.
            R.id.btnClose -> {
                EventTracker.track("sign_in_red", Pair("action", "close"))
                EventBus.getDefault().post(TagMessage("home_video_play"))
                MainActivity.dialogShowing = false
                dismiss()
            }

            // Once the extra reward has been claimed, btnOpen only dismisses.
            R.id.btnOpen -> {
                dismiss()
                if (!ResetConfig.isSignInExtraSuc) {
                    showRewardAd()
                    EventTracker.track("sign_in_red", Pair("action", "more_money"))
                }
            }
        }
    }

    private fun showRewardAd() {
        val rewardAdPopup = LoadRewardAdPopup(
            activity, "", "sign_reward",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewarded(gmAdId: String, ecpm: Double, transId: String?) {
                    // The value 19 is used both as the CoinRequestPopup task type and inside the
                    // params, together with the ad id, eCPM and transaction id reported by the
                    // reward.
                    val params = ObtainCoinParams(19, gmAdId, ecpm, transId)
                    showCoinRequest(19, params)
                }
            }
        )
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(rewardAdPopup)
            .show()
    }

    /**
     * CoinRequestPopup handles the request; this callback only records a successful grant and logs
     * it.
     */
    private fun showCoinRequest(taskType: Int, params: ObtainCoinParams) {
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(true)
            .asCustom(CoinRequestPopup(activity, taskType, params, object : TaskManager.TaskCallback {
                // 成功
                override fun onCoinGranted(coinAmount: Int) {
                    ResetConfig.isSignInExtraSuc = true
                    EventTracker.track("sign_in_red", Pair("page_show", "show_reward"))
                    EventTracker.track("money_receive", Pair("source", "sign_in"))
                    EventTracker.track("sign_in_red", Pair("money", coinAmount))
                }

                // A failure leaves isSignInExtraSuc unset, so the video offer appears again on the
                // next show.
                override fun onFailed() {}
            }))
            .show()
    }
}
