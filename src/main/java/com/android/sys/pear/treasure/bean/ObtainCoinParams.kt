/*
 * Immutable parameters for a coin-obtaining request; only taskType is required.
 */
package com.android.sys.pear.treasure.bean

data class ObtainCoinParams(
    val taskType: Int,
    val gmAdId: String? = null,
    val preEcpm: Double? = null,
    val transId: String? = null,
    val needCheckLast: Boolean = false,
    val isSignInTask: Boolean = false,
)
