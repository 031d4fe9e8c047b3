/*
 * Full-screen WeChat login prompt with an agreement checkbox. onCreate resets the checkbox to
 * unselected and wires links that open the user agreement or the privacy policy in
 * SimpleWebActivity through the popup's context. Login checks the checkbox: if it is unchecked, a
 * toast appears and the popup stays open; if it is checked, the WeChat login request is sent and
 * the popup closes. Cancel only dismisses.
 */
package com.android.sys.pear.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.sys.pear.R
import com.android.sys.pear.treasure.login.WechatLoginUtil
import com.android.sys.pear.ui.activity.SimpleWebActivity
import com.android.sys.pear.uitls.setVisibleOrGone
import com.lxj.xpopup.impl.FullScreenPopupView
import adsdk.core.common.util.DensityUtil
import app.store.PureModeConfig

class WechatLoginPopup(private val mContext: Context) : FullScreenPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wechat_login_layout
    }

    override fun onCreate() {
        val goldCoin = findViewById<TextView>(R.id.tv_content)
        // The text is hidden while PureModeConfig is active and shown otherwise.
        goldCoin.setVisibleOrGone(!PureModeConfig.isActive)

        val checkAgreeBox = findViewById<ImageView>(R.id.iv_agree)
        // The checkbox state lives in the view's selected flag. It starts false each time the
        // popup is created, and each tap toggles it.
        checkAgreeBox.isSelected = false
        checkAgreeBox.setOnClickListener {
            it.isSelected = !it.isSelected
        }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            openUserAgreement(it)
        }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            openPrivacyPolicy(it)
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener() {
            onLoginClick(it)
        }
        findViewById<TextView>(R.id.tv_login_cancel).setOnClickListener() {
            onCancelClick(it)
        }
    }

    private fun openUserAgreement(view: View) {
        val intent = Intent(mContext, SimpleWebActivity::class.java)
        intent.putExtra("url", mContext.getString(R.string.url_user_agreement))
        intent.putExtra("title", mContext.getString(R.string.user_agreement))
        mContext.startActivity(intent)
    }

    private fun openPrivacyPolicy(view: View) {
        val intent = Intent(mContext, SimpleWebActivity::class.java)
        // Works like the agreement link, but passes the second URL string and the privacy policy
        // title as extras.
        intent.putExtra("url", mContext.getString(R.string.url_user_agreement2))
        intent.putExtra("title", mContext.getString(R.string.privacy_policy))
        mContext.startActivity(intent)
    }

    private fun onLoginClick(view: View) {
        // Reads the same selected flag that onCreate toggles, so login goes ahead only after an
        // odd number of taps on the checkbox.
        val checkAgreeBox = findViewById<ImageView>(R.id.iv_agree)
        if (!checkAgreeBox.isSelected) {
            DensityUtil.toast(mContext, "请同意本隐私政策，不然我们无法为您提供服务。")
            return
        }
        WechatLoginUtil.getInstance().sendLoginRequest()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
