/*
 * Full-screen confirmation for a logout request. Cancelling only closes it, while confirming sets
 * UserConfig.isSubmitLogout, shows a short toast saying the request was submitted, and closes it.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.android.sys.pear.R
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import app.store.UserConfig

class LogoutConfirmPopup(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_cancel_logout_layout
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_logout_cancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<TextView>(R.id.tv_logout_confirm).setOnClickListener {
            onConfirmLogout(it)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmLogout(view: View) {
        // The confirm path only sets this flag and shows a toast; this popup sends no request
        // itself.
        UserConfig.isSubmitLogout = true
        ToastUtils.showShort("申请已提交，请等待处理")
        dismiss()
    }
}
