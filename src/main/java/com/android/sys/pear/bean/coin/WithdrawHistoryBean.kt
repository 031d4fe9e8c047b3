/*
 * Detail of the withdraw history answer: a list of past withdraws that may be null.
 */
package com.android.sys.pear.bean.coin

data class WithdrawHistoryBean(val data: List<WithdrawHistoryDetail>? = null) {
    /** create_time: "yyyy-MM-dd HH:mm:ss". */
    data class WithdrawHistoryDetail(
        val name: String? = null,
        val cash: String? = null,
        val create_time: String? = null,
    )
}
