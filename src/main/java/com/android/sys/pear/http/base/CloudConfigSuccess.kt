package com.android.sys.pear.http.base

/**
 * Does the same as cloudConfigFailure; the action gets no outcome.
 */
fun cloudConfigSuccess(action: () -> Unit) {
    action()
}
