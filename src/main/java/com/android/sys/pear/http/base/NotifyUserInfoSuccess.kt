/*
 * Calls the callback with true and the result's detail, whatever the result's code.
 */
package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.UserInfoBean

fun notifyUserInfoSuccess(
    action: (Boolean, d: UserInfoBean?) -> Unit,
    result: BaseBean<UserInfoBean>
) {
    action(true, result.detail)
}
