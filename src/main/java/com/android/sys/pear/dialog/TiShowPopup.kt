/*
 * Full-screen popup whose content comes from a fixed layout and whose single close icon dismisses
 * it; onCreate runs the parent first, then wires that listener.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.sys.pear.R
import com.lxj.xpopup.impl.FullScreenPopupView

class TiShowPopup(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tishow_layout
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
