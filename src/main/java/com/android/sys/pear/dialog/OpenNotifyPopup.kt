/*
 * Full-screen exit prompt that asks the user to turn on notifications. Showing it logs a page_show
 * event. The exit text finishes the host activity, the close icon only dismisses, and the
 * animation opens the notification permission through GetPermissionUtil before dismissing. Exit
 * and open taps each log their action.
 */
package com.android.sys.pear.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.android.sys.pear.R
import com.android.sys.pear.uitls.GetPermissionUtil
import com.lxj.xpopup.impl.FullScreenPopupView
import lib.app.core.feature.track.EventTracker

class OpenNotifyPopup(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_open_notify_layout
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_exit).setOnClickListener { this.onExitClick(it) }
        findViewById<ImageView>(R.id.iv_notify_close).setOnClickListener { this.onCancelClick(it) }
        findViewById<LottieAnimationView>(R.id.lav_open_notify).setOnClickListener { this.onOpenNotifyClick(it) }
        EventTracker.track("exit_dialog", "page_show" to "show")
    }

    private fun onExitClick(view: View) {
        (context as Activity).finish()
        EventTracker.track("exit_dialog", "action" to "close")
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onOpenNotifyClick(view: View) {
        EventTracker.track("exit_dialog", "action" to "open")
        val getPermissionUtil = GetPermissionUtil()
        getPermissionUtil.openNotifyPermission(context)
        dismiss()
    }
}
