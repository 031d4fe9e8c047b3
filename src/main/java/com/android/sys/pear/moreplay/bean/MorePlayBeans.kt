package com.android.sys.pear.moreplay.bean

data class ActiveMissionReq(val pkg: String, var wechat_open_id: String?) {
    var act_type: Int = 0
}

data class ActiveMissionResp(
    val code: Int = 0,
    val msg: String? = null,
    val detail: MutableList<ActiveMissionDetailResp> = mutableListOf(),
)

/** check_last_rate 1.0 offers no double; act_group_rule steps sum to the game's round length. */
data class ActiveMissionDetailResp(
    val act_id: Int = 0,
    val act_type: Int = 0,
    var used_count: Int = 0,
    val day_limit: Int = 0,
    val act_group_rule: List<GroupRule> = emptyList(),
    val check_last_rate: Float = 1f,
) {
    data class GroupRule(val step: Int = 0)
}

data class BaseWithdrawBean<T>(val code: Int = 0, val msg: String? = null, val detail: T? = null)

/** need_double 1 asks for the double of the last grant of act_id. */
data class ObtainCashReq(
    var wechat_open_id: String?,
    val act_id: Int,
    var ecpm: Float?,
    val ad_id: String?,
    val trans_id: String?,
    val need_double: Int = 0,
)

data class ObtainCashResp(val coin: Int = 0, val act_type: Int = 0, val used_count: Int = 0)
