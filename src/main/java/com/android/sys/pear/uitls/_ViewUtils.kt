/*
 * View extensions that set visibility and attach a click listener which ignores rapid repeat
 * clicks.
 */
package com.android.sys.pear.uitls

import android.view.View

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    if (isVisible) this.visibility = View.VISIBLE else this.visibility = View.GONE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.setLimitClickListener(limit: Long = 500, result: () -> Unit) {
    // Each call gets its own timer captured by the listener; with limit 500, a click 400 ms after
    // the last accepted one is ignored.
    var lastClick = 0L
    this.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick > limit) {
            lastClick = now
            result()
        }
    }
}
