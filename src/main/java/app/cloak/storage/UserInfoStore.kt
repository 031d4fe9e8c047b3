/*
 * Persists user and tracking state in the "user_info" config store. Each property reads and writes
 * one key and has a default for when the key is absent. Each event gets its own send-time key,
 * built from the event name, and cached track events are kept as one JSON list.
 */
package app.cloak.storage

import app.store.ConfigStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvolin.shiranui.http.bean.TrackCacheBean
import java.util.UUID

/** User and tracking state of the cloak SDK. */
object UserInfoStore : ConfigStore("user_info") {

    /**
     * Reads 0 until written.
     */
    var appLaunchMode: Int
        get() = mmkv.decodeInt("app_launch_mode", 0)
        set(value) { mmkv.encode("app_launch_mode", value) }

    /**
     * Reads 0 until written.
     */
    var appInstallTime: Long
        get() = mmkv.decodeLong("app_install_time", 0L)
        set(value) { mmkv.encode("app_install_time", value) }

    /**
     * Reads empty until the first write.
     */
    var lastStartDate: String
        get() = mmkv.decodeString("last_start_date", "") ?: ""
        set(value) { mmkv.encode("last_start_date", value) }

    /** A random id made on first read and kept. */
    val deviceId: String
        get() = mmkv.decodeString("device_id", "").takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().toString().also { mmkv.encode("device_id", it) }

    /** Consent to the privacy agreement. */
    var isAliveTimeEnough: Boolean
        get() = mmkv.decodeBool("is_alive_time_enough", false)
        set(value) { mmkv.encode("is_alive_time_enough", value) }

    var isQdDev: Boolean
        get() = mmkv.decodeBool("is_qd_dev", false)
        set(value) { mmkv.encode("is_qd_dev", value) }

    /**
     * Reads "g" until written.
     */
    var userGroup: String
        get() = mmkv.decodeString("user_group", "g") ?: "g"
        set(value) { mmkv.encode("user_group", value) }

    /** The text "null" until attribution gives a channel. */
    var appTrackChannel: String
        get() = mmkv.decodeString("app_track_channel", "null") ?: "null"
        set(value) { mmkv.encode("app_track_channel", value) }

    var appTrackPlan: String
        get() = mmkv.decodeString("app_track_plan", "") ?: ""
        set(value) { mmkv.encode("app_track_plan", value) }

    /**
     * Reads -100 until first written, so a stored 0 can be told apart from a value never set.
     */
    var userActTimes: Int
        get() = mmkv.decodeInt("user_act_times", -100)
        set(value) { mmkv.encode("user_act_times", value) }

    /**
     * Has the same -100 default as userActTimes.
     */
    var userFirstTrackDate: Int
        get() = mmkv.decodeInt("user_first_track_date", -100)
        set(value) { mmkv.encode("user_first_track_date", value) }

    var triggerAttribution: Boolean
        get() = mmkv.decodeBool("trigger_attribution", false)
        set(value) { mmkv.encode("trigger_attribution", value) }

    var sendTrackInstall: Boolean
        get() = mmkv.decodeBool("send_track_install", false)
        set(value) { mmkv.encode("send_track_install", value) }

    var sendAdLoadedEventCount: Int
        get() = mmkv.decodeInt("send_ad_loaded_event_count", 0)
        set(value) { mmkv.encode("send_ad_loaded_event_count", value) }

    var trackRequestBody: String
        get() = mmkv.decodeString("track_request_body", "") ?: ""
        set(value) { mmkv.encode("track_request_body", value) }

    var trackInfoRetryCount: Int
        get() = mmkv.decodeInt("track_info_retry_count", 0)
        set(value) { mmkv.encode("track_info_retry_count", value) }

    /**
     * Writes the current time in epoch milliseconds under event_send_time_ plus the name, so
     * "install" goes under event_send_time_install; getEventSendTime reads the same key.
     */
    fun markEventSent(event: String) {
        mmkv.encode("event_send_time_$event", System.currentTimeMillis())
    }

    /** 0 when the event was never sent. */
    fun getEventSendTime(event: String): Long = mmkv.decodeLong("event_send_time_$event", 0L)

    /**
     * Stored as one JSON string. A missing key reads as an empty list, and each write replaces the
     * list, so appending means reading, adding and writing back.
     */
    var newCachedTrackEvents: List<TrackCacheBean>
        get() = mmkv.decodeString("new_cached_track_events", null)
            ?.let { Gson().fromJson<List<TrackCacheBean>>(it, object : TypeToken<List<TrackCacheBean>>() {}.type) }
            ?: emptyList()
        set(value) { mmkv.encode("new_cached_track_events", Gson().toJson(value)) }
}
