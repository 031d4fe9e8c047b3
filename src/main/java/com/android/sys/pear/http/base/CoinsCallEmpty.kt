package com.android.sys.pear.http.base

import com.android.sys.pear.bean.coin.GetCoinDetails

/**
 * Reports exactly what a failure does, so callers cannot tell emptiness apart.
 */
fun coinsCallEmpty(action: (Boolean, GetCoinDetails?) -> Unit) {
    action(false, null)
}
