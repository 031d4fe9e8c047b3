package app.cloak.storage

import app.store.ConfigStore
import app.cloak.service.GdLocation
import com.google.gson.Gson

/** Device values read once behind consent, and the current location; cleared every new day. */
object CloakConfigStore : ConfigStore("cloak_config") {

    /** Empty until read. */
    var androidId: String
        get() = mmkv.decodeString("android_id", "") ?: ""
        set(value) { mmkv.encode("android_id", value) }

    /** The text "null" until read. */
    var imei: String
        get() = mmkv.decodeString("imei", "null") ?: "null"
        set(value) { mmkv.encode("imei", value) }

    var mac: String
        get() = mmkv.decodeString("mac", "null") ?: "null"
        set(value) { mmkv.encode("mac", value) }

    var ssid: String
        get() = mmkv.decodeString("ssid", "") ?: ""
        set(value) { mmkv.encode("ssid", value) }

    var currentGdLocation: GdLocation?
        get() = mmkv.decodeString("current_gd_location", null)?.let { Gson().fromJson(it, GdLocation::class.java) }
        set(value) { mmkv.encode("current_gd_location", value?.let { Gson().toJson(it) }) }
}

