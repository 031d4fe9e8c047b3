package com.android.sys.pear.http.base

/**
 * Reports a failed app net config to the caller.
 */
class AppNetConfigFailure(private val action: (Success: Boolean) -> Unit) : () -> Unit {

    /**
     * Always reports false, whatever the wrapped request returned.
     */
    override fun invoke() {
        invokeAction()
    }

    private fun invokeAction() {
        action(false)
    }
}
