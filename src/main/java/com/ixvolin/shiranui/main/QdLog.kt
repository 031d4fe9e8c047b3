/*
 * Debug logging shorthand: a string logs itself under the tag Cloak.
 */
package com.ixvolin.shiranui.main

import android.util.Log

fun String.qdLog() {
    Log.d("Cloak", this)
}
