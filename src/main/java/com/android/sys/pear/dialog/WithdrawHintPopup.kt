/*
 * Centred withdrawal hint whose only wired control is a close icon; tapping it dismisses the
 * popup, and all other content comes from the fixed layout.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.sys.pear.R
import com.lxj.xpopup.core.CenterPopupView

class WithdrawHintPopup(mContext: Context) : CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_hint_layout
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_hint_close).setOnClickListener {
            this.onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
