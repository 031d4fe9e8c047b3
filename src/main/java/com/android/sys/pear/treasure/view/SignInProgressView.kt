package com.android.sys.pear.treasure.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.android.sys.pear.bean.coin.TaskBean

/**
 * The sign-in day strip: one cell per sign-in task (its day and coins); days up to the current one
 * are highlighted.
 */
class SignInProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setData(list: List<TaskBean>, currentActType: Int) {
        removeAllViews()
        list.forEach {
            addView(TextView(context).apply {
                text = "${it.act_type}天\n${it.coin}"
                gravity = Gravity.CENTER
                setTextColor(if (it.act_type <= currentActType) Color.parseColor("#FB692C") else Color.GRAY)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
