/*
 * Request bodies for the ApiService POST calls, mostly one class per endpoint group.
 */
package com.android.sys.pear.bean.request

/**
 * Shared by the task, sign-in, user-info, withdraw-info and withdraw-history calls.
 */
data class RequestUserBean(val app_packageName: String, val app_openId: String?)

data class RequestGetCoinBean(
    val taskId: Int,
    val openId: String?,
    val preEcpm: Double?,
    val gmAdId: String?,
    val transId: String?,
    val needCheckLast: Int,
    val isSignInTask: Int,
    val humanRandom: Int,
)

data class RequestTransfers(val pkg: String, val openId: String?, val amount: Double, val withdrawId: String)

data class RequestRuleBean(val openId: String?, val type: Int)

data class RequestLoginWechatBean(val code: String)
