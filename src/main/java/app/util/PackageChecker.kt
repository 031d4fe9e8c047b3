/*
 * Asks AppUtils whether a given package is installed here.
 */
package app.util

import com.blankj.utilcode.util.AppUtils

object PackageChecker {

    fun isAppInstalled(packageName: String): Boolean = AppUtils.isAppInstalled(packageName)
}
