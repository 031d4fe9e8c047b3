package com.android.sys.pear.http.base

/**
 * Reports a successful app net config to the caller.
 */
class AppNetConfigSuccess(private val action: (Success: Boolean) -> Unit) : () -> Unit {

    /**
     * Always reports true; nothing about the request is passed on.
     */
    override fun invoke() {
        invokeAction()
    }

    private fun invokeAction() {
        action(true)
    }
}
