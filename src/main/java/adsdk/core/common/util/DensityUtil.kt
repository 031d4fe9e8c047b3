/*
 * Converts between dp and px using the display density, reads the full display size and shows
 * short toasts.
 */
package adsdk.core.common.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.widget.Toast

/**
 * Screen size, dp/px conversion and short toasts.
 */
object DensityUtil {

    /**
     * Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun pxToDp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * getRealSize includes the system bars.
     */
    fun getScreenSize(context: Context): Point {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point
    }

    fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
