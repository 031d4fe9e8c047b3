/*
 * Shows one row per fast-withdraw entry: the entry's circle progress against its target, and a
 * button in one of three states (used up, ready or pending). Progress comes from the shared
 * SignInConfig.circleFinishNum, so rows must be rebound after that value changes. A ready button
 * either opens the WeChat login popup or calls MeFragment.withdraw. A pending button shows a toast
 * saying what is still missing.
 */
package com.android.sys.pear.ui.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.sys.pear.R
import com.android.sys.pear.bean.coin.FastWithdrawBean
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.WechatLoginPopup
import com.android.sys.pear.uitls.setLimitClickListener
import com.android.sys.pear.uitls.setVisibleOrGone
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.task.config.SignInConfig
import app.store.UserConfig
import com.lxj.xpopup.XPopup

class FastWithdrawAdapter(
    private val fragment: MeFragment
) : BaseQuickAdapter<FastWithdrawBean, BaseViewHolder>(R.layout.layout_item_fastwithdraw_adapter) {
    /**
     * Each binding chooses the button state in order: the used-up check comes first, then the
     * ready check, and everything else is pending.
     */
    override fun convert(helper: BaseViewHolder, item: FastWithdrawBean) {
        item?.run {
            helper.setText(R.id.n1, name)
            // A missing target counts as 0, which makes progress 0 too, so the circle requirement
            // is met at once.
            val target = activity_limit ?: 0
            val circleFinishNum = SignInConfig.circleFinishNum
            // Progress is capped at the target. For example, a target of 5 with 7 finished circles
            // shows 5/5 and a full bar.
            val progress = if (circleFinishNum > target) target else circleFinishNum
            helper.setText(R.id.d1, progress.toString())
            helper.setText(R.id.j1, target.toString())
            helper.setText(R.id.c1, cash + "元")
            helper.getView<ProgressBar>(R.id.K0).max = target
            helper.getView<ProgressBar>(R.id.K0).progress = progress
            val rightButton = helper.getView<TextView>(R.id.b1)
            val total = total_used ?: 0
            // When both counts are missing this compares 0 >= 0, so the row shows as already
            // withdrawn.
            if (total >= (total_limit ?: 0)) {
                rightButton.backgroundTintList = ContextCompat.getColorStateList(rightButton.context, R.color.color_bbbbbb)
                rightButton.text = "已提现"
                rightButton.setOnClickListener(null)
            } else {
                if (target <= progress) {
                    // The row is ready only when capped progress has reached the target and the
                    // login count meets login_limit (1 when missing).
                    if (UserConfig.loginTimes >= (login_limit ?: 1)) {
                        //需要出现提现引导手势
                        val withdrawGuide = CloudConfig.withdrawGuide?.config?.show ?: "0"
                        // Only rows that reach this branch touch the shared guide animation, and
                        // only row 0 may show it. Showing it also needs the guide flag, a cloud
                        // setting other than "0" and at least 9900 coins. If no row gets here, its
                        // visibility is left as it was.
                        this@FastWithdrawAdapter.fragment.withdrawHand?.let {
                            it.setVisibleOrGone(
                                    helper.layoutPosition == 0
                                            && UserConfig.isShowWithdrawGuideMe
                                            && withdrawGuide != "0"
                                            &&UserConfig.userCoin>=9900
                            )
                        }
                        rightButton.backgroundTintList = ContextCompat.getColorStateList(rightButton.context, R.color.color_FF6E2B)
                        rightButton.text = "可提现"
                        rightButton.setLimitClickListener {
                            if (UserConfig.wechatOpenId.isNullOrEmpty()) {
                                rightButton.context?.let {
                                    XPopup.Builder(it).asCustom(WechatLoginPopup(it)).show()
                                }
                            } else {
                                // A missing id is sent as an empty string, and cash that does not
                                // parse is sent as 0.0.
                                this@FastWithdrawAdapter.fragment.withdraw(id ?: "",cash?.toDoubleOrNull()?:0.0)
                            }
                        }
                        // Leaving run here stops the pending setup below from overwriting the
                        // ready button.
                        return@run
                    }
                }
                // A pending button has its tint cleared, so its own background shows.
                rightButton.backgroundTintList = null
                rightButton.text = "待提现"
                rightButton.setOnClickListener {
                    showWithdrawHint(target, progress, this, it)
                }
            }
        }
    }

    /**
     * Uses the target and progress captured at bind time, while the login count is read live when
     * the button is clicked.
     */
    private fun showWithdrawHint(
        target: Int,
        progress: Int,
        item: FastWithdrawBean,
        view: View
    ) {
        if (target > progress) {
            ToastUtils.showShort("还未满足提现要求，继续加油哦")
        } else {
            // For example, login_limit 3 with 1 login gives 2 days left. At zero or below no toast
            // is shown.
            val remaining = (item.login_limit ?: 1)-UserConfig.loginTimes
            if (remaining>0){
                ToastUtils.showShort("还需登录${remaining}天")
            }
        }
    }
}
