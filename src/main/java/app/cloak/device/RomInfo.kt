package app.cloak.device

import android.os.Build

/** ROM name and version as the build reports them. */
class RomInfo private constructor() {
    val rom: String = Build.MANUFACTURER.lowercase()
    val romVersion: String = Build.DISPLAY ?: ""

    companion object {
        val instance: RomInfo by lazy { RomInfo() }
    }
}
