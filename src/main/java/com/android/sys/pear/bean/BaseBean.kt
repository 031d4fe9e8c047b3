package com.android.sys.pear.bean

/** Envelope of every backend answer. */
data class BaseBean<T>(val code: Int = 0, val msg: String? = null, val detail: T? = null)
