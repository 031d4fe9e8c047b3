/*
 * Sets the activity window's status bar to the given colour int.
 */
package lib.statusbar

import android.app.Activity

object StatusBarHelper {

    fun setColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
