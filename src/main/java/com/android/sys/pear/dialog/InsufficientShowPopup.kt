/*
 * Full-screen low-balance notice that offers a rewarded video as a way out. Tapping the video
 * entry logs a tracking event, closes this popup, then opens a LoadRewardAdPopup. That popup's
 * reward callback builds ObtainCoinParams and opens a CoinRequestPopup, whose grant callback logs
 * the coin count. Both later popups are built on the host activity, so when activity is null
 * nothing happens past the tracking event.
 */
package com.android.sys.pear.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.android.sys.pear.R
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.treasure.ui.CoinRequestPopup
import com.android.sys.pear.treasure.ui.LoadRewardAdPopup
import com.android.sys.pear.ui.fragment.VideoFragment
import com.android.sys.pear.uitls.setLimitClickListener
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import lib.app.core.feature.track.EventTracker

/**
 * 余额不足提示弹窗。
 *
 * 页面有看视频入口，点击后先关闭本弹窗，再弹出奖励广告，
 * 广告奖励后弹出领取金币浮层。
 *
 * @param activity 宿主 activity，为空时不加载广告。
 */
class InsufficientShowPopup(
    context: Context,
    val activity: FragmentActivity?
) : FullScreenPopupView(context) {
    val TAG: String = "InsufficientShowPopup"

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_insufficient_layout
    }

    override fun onCreate() {
        super.onCreate()
        val adLayout = findViewById<View>(R.id.iv_continue_video)
        adLayout.setLimitClickListener(2000) {
            EventTracker.track("video_reward", "source" to "receive_win")
            // With a null activity the tap is still tracked, but this popup stays open and no ad
            // is loaded.
            activity?.let {
                dismiss()
                showRewardAd(it)
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.onCloseClick(it)
        }
    }

    private fun showRewardAd(activity: Activity) {
        val popup = LoadRewardAdPopup(
            activity,
            "118022",
            "video_reward",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewarded(gmAdId: String, ecpm: Double, transId: String?) {
                    // The same type 3 goes into the params and into showCoinRequest, so changing
                    // one without the other would hand CoinRequestPopup two different values.
                    val params = ObtainCoinParams(
                        3,
                        gmAdId,
                        ecpm,
                        transId
                    )
                    showCoinRequest(activity, 3, params)
                    (VideoFragment.clearViewCache())
                }
            }
        )
        XPopup.Builder(activity)
            .autoDismiss(true)
            .asCustom(popup)
            .show()
    }

    private fun showCoinRequest(activity: Activity, coinType: Int, params: ObtainCoinParams) {
        val popup = CoinRequestPopup(
            activity,
            coinType,
            params,
            object : TaskManager.TaskCallback {
                override fun onCoinGranted(coinCount: Int) {
                    EventTracker.track("video_reward", "money" to coinCount.toString())
                    // Each grant records two events: the reward amount, converted to a string, and
                    // the receive source.
                    EventTracker.track("money_receive", "source" to "overrage")
                }

                override fun onFailed() {}
            }
        )
        XPopup.Builder(activity)
            .autoDismiss(true)
            .asCustom(popup)
            .show()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
