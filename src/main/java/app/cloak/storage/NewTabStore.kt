/*
 * Keeps the new-tab channel's state in the "new_tab" config store: a cached event list, per-event
 * send times, and install and ad-loaded counters.
 */
package app.cloak.storage

import app.store.ConfigStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvolin.shiranui.http.bean.NewTabCacheBean

/** State of the new-tab event channel. */
object NewTabStore : ConfigStore("new_tab") {

    /**
     * Stored as one JSON string. A missing key reads as an empty list, and each write replaces the
     * whole list.
     */
    var newTabCachedEvents: List<NewTabCacheBean>
        get() = mmkv.decodeString("new_tab_cached_events", null)
            ?.let { Gson().fromJson<List<NewTabCacheBean>>(it, object : TypeToken<List<NewTabCacheBean>>() {}.type) }
            ?: emptyList()
        set(value) { mmkv.encode("new_tab_cached_events", Gson().toJson(value)) }

    /**
     * There is one key per event name, so only the latest send time, in epoch milliseconds, is
     * kept.
     */
    fun markNewTabEventSent(event: String) {
        mmkv.encode("new_tab_event_send_time_$event", System.currentTimeMillis())
    }

    var isSendNewTabInstall: Boolean
        get() = mmkv.decodeBool("is_send_new_tab_install", false)
        set(value) { mmkv.encode("is_send_new_tab_install", value) }

    var sendNewTabAdLoaded: Int
        get() = mmkv.decodeInt("send_new_tab_ad_loaded", 0)
        set(value) { mmkv.encode("send_new_tab_ad_loaded", value) }
}
