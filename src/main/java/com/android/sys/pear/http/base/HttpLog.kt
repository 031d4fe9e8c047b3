/*
 * Logging shorthands: a string logs itself under the tag HttpManager.
 */
package com.android.sys.pear.http.base

import android.util.Log

fun String.d() {
    Log.d("HttpManager", this)
}

fun String.e() {
    Log.e("HttpManager", this)
}
