package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.GetCoinDetails

/**
 * The response bean is ignored, so no details reach the caller.
 */
fun coinsCallFailure(it: BaseBean<GetCoinDetails>, action: (Boolean, GetCoinDetails?) -> Unit) {
    action(false, null)
}
