package ui.widget.toast

import android.content.Context
import android.widget.Toast

/** The app's toasts: a short note, or a longer-lasting warning. */
object CustomToast {
    fun makeText(context: Context, text: CharSequence): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)

    fun makeWarning(context: Context, text: CharSequence): Toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
}
