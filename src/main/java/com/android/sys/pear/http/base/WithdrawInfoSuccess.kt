package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.WithdrawInfo

/**
 * Reports success and passes the response's detail straight to the callback, without checking its
 * code.
 */
fun withdrawInfoSuccess(
    action: (success: Boolean, coins: List<WithdrawInfo>?) -> Unit,
    result: BaseBean<List<WithdrawInfo>>
) {
    action(true, result.detail)
}
