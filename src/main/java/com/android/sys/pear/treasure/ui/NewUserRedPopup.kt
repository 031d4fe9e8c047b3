/*
 * Shows the first screen of the new-user reward: on show it reads task 6's coin value from
 * TaskManager, shows it converted to yuan and wires the first-screen buttons. Closing the first
 * screen swaps to a retain screen inside the same popup instead of dismissing. btnFirstOpen and
 * btnRetainClose dismiss, show a reward-ad popup and, when rewarded, open NewUserObtainPopup in
 * double-view mode. btnRetainOpen ends the flow by posting the completion and resume messages.
 */
package com.android.sys.pear.treasure.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.event.TagMessage
import lib.app.core.feature.track.EventTracker
import com.lxj.xpopup.XPopup
import com.android.sys.pear.R
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

class NewUserRedPopup(private val activity: Activity) : FullScreenPopupView(activity),
    View.OnClickListener {
    private var totalCoin = 0
    private val taskId = 6
    private var amountText = "0"

    override fun getImplLayoutId(): Int = R.layout.fragment_new_user_red

    override fun onShow() {
        super.onShow()
        MainActivity.dialogShowing = true
        val task: TaskBean? = TaskManager.findTaskBean(taskId)
        // A missing task gives 0 coins, shown as "0.00".
        totalCoin = task?.coin ?: 0
        amountText = DecimalFormat("0.00").format(TaskManager.coinsToYuan(totalCoin))
        findViewById<View>(R.id.btnFirstClose).setOnClickListener(this)
        findViewById<View>(R.id.btnFirstOpen).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAmount).text = amountText
        EventTracker.track("newuser_red", Pair("page_show", "show_first"))
    }

    override fun onDismiss() {
        super.onDismiss()
        MainActivity.dialogShowing = false
    }

    /**
     * isCoinDouble false sends the first claim without params, and isDoubleView true makes that
     * popup offer the doubled claim next.
     */
    private fun showObtainPopup() {
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .asCustom(NewUserObtainPopup(activity, false, true))
            .show()
    }

    private fun showRewardAd() {
        // Dismissing first runs onDismiss, which clears dialogShowing before the reward popup
        // opens.
        dismiss()
        val rewardAdPopup = LoadRewardAdPopup(
            activity, "", "new_user_red",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewarded(gmAdId: String, ecpm: Double, transId: String?) {
                    showObtainPopup()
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
     * Reuses totalCoin and amountText set in onShow, so it must only run after onShow; the first
     * screen is hidden rather than the popup being dismissed.
     */
    private fun bindRetainView() {
        EventTracker.track("newuser_red", Pair("page_show", "show_retain"))
        findViewById<View>(R.id.first_root).visibility = View.GONE
        findViewById<View>(R.id.retain_root).visibility = View.VISIBLE
        findViewById<TextView>(R.id.retain_money).text = amountText
        findViewById<TextView>(R.id.retain_coin_money).text = amountText + "" + totalCoin + ""
        findViewById<View>(R.id.btnRetainOpen).setOnClickListener(this)
        findViewById<View>(R.id.btnRetainClose).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnFirstClose -> {
                EventTracker.track("newuser_red", Pair("action", "close_first"))
                bindRetainView()
            }

            // Both buttons take the same path and log the same action.
            R.id.btnFirstOpen, R.id.btnRetainClose -> {
                EventTracker.track("newuser_red", Pair("action", "open_first"))
                showRewardAd()
            }

            // This class's onDismiss only clears the flag, so the completion and resume messages
            // are posted here.
            R.id.btnRetainOpen -> {
                EventTracker.track("newuser_red", Pair("action", "close_retain"))
                dismiss()
                EventBus.getDefault().post(TagMessage("new_user_red_complete"))
                EventBus.getDefault().post(TagMessage("home_video_play"))
                MainActivity.dialogShowing = false
            }
        }
    }
}
