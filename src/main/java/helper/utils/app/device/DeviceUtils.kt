/*
 * Reads device facts from the platform: the local time zone offset, the carrier name and the
 * language.
 */
package helper.utils.app.device

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

/**
 * Worked zone offset: UTC+8 is 28,800,000 ms, and divided by 60000 that gives 480.
 */
object DeviceUtils {
    /** Offset of local time from UTC, in minutes. */
    fun getZoneOffset(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    /**
     * Gives an empty string when there is no telephony service or the operator name is null.
     */
    fun getCarrier(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun getSystemLanguage(context: Context): String = Locale.getDefault().language
}
