/*
 * The user record returned by the login, user-info and transfer endpoints.
 */
package com.android.sys.pear.bean.coin

data class UserInfoBean(
    val id: Long? = null,
    val nick: String? = null,
    val coin: Int? = null,
    val head_img_url: String? = null,
    val login_times: Int? = null,
    val wechat_openid: String? = null,
)
