/*
 * Settings screen. Three switches mirror UserConfig values and write every change straight back.
 * The logout row only opens LogoutConfirmPopup through XPopup.
 */
package com.android.sys.pear.ui.activity

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.store.UserConfig
import com.android.sys.pear.R
import com.android.sys.pear.dialog.LogoutConfirmPopup
import com.lxj.xpopup.XPopup

/**
 * The switches UserConfig keeps (barrage, custom notification, sign-in reminder) and the account
 * cancel request.
 */
class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        bindSwitch(R.id.sw_pullet, UserConfig.isOpenPullet) { UserConfig.isOpenPullet = it }
        bindSwitch(R.id.sw_custom_notify, UserConfig.isOpenCustomNotify) { UserConfig.isOpenCustomNotify = it }
        bindSwitch(R.id.sw_sign_in_notify, UserConfig.isOpenSignInNotify) { UserConfig.isOpenSignInNotify = it }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            XPopup.Builder(this).asCustom(LogoutConfirmPopup(this)).show()
        }
    }

    private fun bindSwitch(id: Int, checked: Boolean, save: (Boolean) -> Unit) {
        val switch = findViewById<CompoundButton>(id)
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not call save.
        switch.isChecked = checked
        // Each toggle is written at once; there is no separate save step.
        switch.setOnCheckedChangeListener { _, isChecked -> save(isChecked) }
    }
}
