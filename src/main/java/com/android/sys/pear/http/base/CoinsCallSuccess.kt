package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.GetCoinDetails

/**
 * The details are passed as they are, so they may still be null.
 */
fun coinsCallSuccess(action: (Boolean, GetCoinDetails?) -> Unit, it: BaseBean<GetCoinDetails>) {
    action(true, it.detail)
}
