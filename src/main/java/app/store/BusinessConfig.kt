/*
 * Stores two integer counters in the "business_config" MMKV store, each reading 0 when unset.
 */
package app.store

object BusinessConfig : ConfigStore("business_config") {

    var newSeeTime: Int
        get() = mmkv.getInt("new_see_time", 0)
        set(value) { mmkv.encode("new_see_time", value) }

    var videoPlayNumber: Int
        get() = mmkv.getInt("video_play_number", 0)
        set(value) { mmkv.encode("video_play_number", value) }
}
