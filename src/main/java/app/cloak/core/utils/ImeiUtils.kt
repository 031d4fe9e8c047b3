/*
 * Reads the IMEI through TelephonyManager; a thrown exception, such as a SecurityException, and a
 * null value both come back as an empty string.
 */
package app.cloak.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

object ImeiUtils {
    /** "" when the platform refuses (no READ_PHONE_STATE, or Android 10+). */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: Exception) {
        ""
    }
}
