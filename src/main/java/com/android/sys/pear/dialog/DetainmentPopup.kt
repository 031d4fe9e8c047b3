/*
 * Centred retention dialog with two buttons from its layout: one dismisses the dialog and leaves
 * the launch screen in place, the other finishes the LaunchActivity passed in.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.android.sys.pear.R
import com.android.sys.pear.ui.activity.LaunchActivity
import com.lxj.xpopup.core.CenterPopupView

/**
 * 挽留对话框。
 *
 * @param activity 退出时需要调用 [LaunchActivity.finish] 的启动页实例。
 */
class DetainmentPopup(
    mContext: Context,
    private val activity: LaunchActivity
) : CenterPopupView(mContext) {

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_stay).setOnClickListener { this.onCancelClick(it) }
        findViewById<TextView>(R.id.tv_quit).setOnClickListener { onConfirmClick(it) }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_detainment_layout
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Only the activity is finished here; this method does not call dismiss on the popup.
        activity.finish()
    }
}
