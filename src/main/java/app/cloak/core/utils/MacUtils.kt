/*
 * Reads the MAC from the application context's WifiManager; a null connection info, a null address
 * or any exception gives an empty string.
 */
package app.cloak.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

object MacUtils {
    /** The Wi-Fi MAC address, or "" when unknown. */
    @SuppressLint("HardwareIds")
    fun getMacAddress(context: Context): String = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
