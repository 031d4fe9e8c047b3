package com.android.sys.pear.http.base

import java.net.UnknownHostException

/**
 * The ad config answered (any body): report false, so AppNetConfigCheck goes on to the cloud config
 * and the caller applies the splash settings.
 */
fun adConfigSuccess(action: (Boolean) -> Unit) {
    action(false)
}

/** As HttpManager.getAdConfigResult: an unresolvable host reports true, any other error false. */
fun adConfigError(error: Exception, action: (Boolean) -> Unit) {
    action(error is UnknownHostException)
}
