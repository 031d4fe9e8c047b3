/*
 * Checks and opens this app's notification permission.
 */
package com.android.sys.pear.uitls

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

class GetPermissionUtil {

    /**
     * True when the user allows notifications for this app.
     */
    fun checkHaveNotifyPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens this app's notification settings. */
    fun openNotifyPermission(context: Context) {
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // settings screen.
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
