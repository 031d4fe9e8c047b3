package app.cloak.receiver

import android.content.Context

/** Started by CloakApp.init; the SDK keeps no network listener of its own, so there is nothing to register. */
object NetworkMonitor {
    fun init(context: Context) {}
}
