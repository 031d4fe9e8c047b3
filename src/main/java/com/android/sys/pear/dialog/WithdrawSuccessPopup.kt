/*
 * Full-screen popup confirming a successful withdrawal. Its content comes from a fixed layout, and
 * its close icon, wired after the parent onCreate runs, is the only control set up here.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.sys.pear.R
import com.lxj.xpopup.impl.FullScreenPopupView

class WithdrawSuccessPopup(mContext: Context) : FullScreenPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_success_layout
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
