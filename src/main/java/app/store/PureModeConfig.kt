/*
 * Persists one flag; decodeBool without a default reads false when unset.
 */
package app.store

object PureModeConfig : ConfigStore("pure_mode") {

    private const val KEY_ACTIVE = "active"

    var isActive: Boolean
        get() = mmkv.decodeBool(KEY_ACTIVE)
        set(value) { mmkv.encode(KEY_ACTIVE, value) }
}
