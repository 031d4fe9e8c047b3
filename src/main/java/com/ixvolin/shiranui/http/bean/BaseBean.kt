package com.ixvolin.shiranui.http.bean

/** The cloak answers share the backend envelope. */
typealias BaseBean<T> = com.android.sys.pear.bean.BaseBean<T>
