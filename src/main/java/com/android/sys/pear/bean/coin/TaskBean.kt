package com.android.sys.pear.bean.coin

/** A task or a sign-in day (act_type is then the day); cooldown_time and first are seconds. */
data class TaskBean(
    val act_id: Int = 0,
    val act_type: Int = 0,
    val act_name: String = "",
    val coin: Int = 0,
    val can_sign: Boolean? = null,
    val used_count: Int = 0,
    val day_limit: Int = 0,
    val total_used_count: Int = 0,
    val total_limit: Int = 0,
    val reach_condition: Int = 0,
    val cooldown_time: Long = 0,
    val first: String? = null,
)
