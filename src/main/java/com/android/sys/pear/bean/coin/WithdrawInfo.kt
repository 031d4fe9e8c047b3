package com.android.sys.pear.bean.coin

/** One line of the withdraw marquee. */
data class WithdrawInfo(val name: String? = null, val cash: String? = null)
