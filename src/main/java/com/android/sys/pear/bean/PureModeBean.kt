package com.android.sys.pear.bean

/** Detail of the pure-mode answer. */
data class PureModeBean(val active: Boolean = false)
