package com.android.sys.pear.bean

/** One Umeng event kept until UMConfigure is initialised. */
data class UmengEventBean(val eventName: String, val eventParameter: Map<String, Any?>)
