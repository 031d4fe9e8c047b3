package lib.util.android.net

import android.content.Context
import android.net.ConnectivityManager

/** Network state read from ConnectivityManager. */
object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** "WIFI", "MOBILE", ... as the platform names the active network, or "NONE". */
    fun getNetWorkStateInString(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.takeIf { it.isConnected }?.typeName ?: "NONE"
    }
}
