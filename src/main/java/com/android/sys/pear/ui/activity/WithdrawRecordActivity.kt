/*
 * Withdraw record screen. onCreate attaches the adapter and asks HttpManager for the history, and
 * the callback replaces the adapter's list with what comes back.
 */
package com.android.sys.pear.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.sys.pear.R
import com.android.sys.pear.bean.coin.WithdrawHistoryBean
import com.android.sys.pear.http.base.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Lists the user's withdraw records from the server.
 */
class WithdrawRecordActivity : AppCompatActivity() {

    /**
     * Built along with the activity, before onCreate, and bound to a single row layout.
     */
    private val adapter = object : BaseQuickAdapter<WithdrawHistoryBean.WithdrawHistoryDetail, BaseViewHolder>(
        R.layout.item_withdraw_record
    ) {
        override fun convert(holder: BaseViewHolder, item: WithdrawHistoryBean.WithdrawHistoryDetail) {
            holder.setText(R.id.tv_record_name, item.name)
            // A null cash is concatenated as the text "null" before 元.
            holder.setText(R.id.tv_record_cash, item.cash + "元")
            holder.setText(R.id.tv_record_time, item.create_time)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        findViewById<RecyclerView>(R.id.rv_record).adapter = adapter
        // The first callback argument is ignored; the list is handed to setList whatever it holds.
        HttpManager.getWithdrawHistory { _, list -> adapter.setList(list) }
    }
}
