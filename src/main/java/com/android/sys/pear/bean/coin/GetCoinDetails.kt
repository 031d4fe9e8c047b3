package com.android.sys.pear.bean.coin

/** coin: granted now; total_coin: the new balance. */
data class GetCoinDetails(val coin: Int = 0, val total_coin: Int = 0)
