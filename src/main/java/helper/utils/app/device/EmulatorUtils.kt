/*
 * Treats the device as an emulator when any build fingerprint, model, hardware or product string
 * carries an emulator marker. The context argument is not read.
 */
package helper.utils.app.device

import android.content.Context
import android.os.Build

object EmulatorUtils {
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.PRODUCT.contains("sdk")
}
