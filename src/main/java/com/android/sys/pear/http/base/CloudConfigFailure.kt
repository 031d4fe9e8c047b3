package com.android.sys.pear.http.base

/**
 * Runs the same action as on success; callers cannot tell them apart.
 */
fun cloudConfigFailure(action: () -> Unit) {
    action()
}
