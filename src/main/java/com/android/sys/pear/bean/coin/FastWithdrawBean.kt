package com.android.sys.pear.bean.coin

/** A withdraw option; cash is a decimal text in yuan. */
data class FastWithdrawBean(
    val id: String? = null,
    val cash: String? = null,
    val name: String? = null,
    val activity_limit: Int? = null,
    val total_used: Int? = null,
    val total_limit: Int? = null,
    val login_limit: Int? = null,
)
