package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.WithdrawInfo

/**
 * Reports failure to the callback with a null list, ignoring the response passed in.
 */
fun withdrawInfoFailure(
    action: (success: Boolean, coins: List<WithdrawInfo>?) -> Unit,
    result: BaseBean<List<WithdrawInfo>>
) {
    action(false, null)
}
