/*
 * Sends analytics events to Umeng through one track method that each helper funnels into. Each
 * helper fixes an event name and its parameter keys, then track builds an UmengEventBean. If
 * UMConfigure has finished its init, the bean goes straight to MobclickAgent; otherwise it is
 * appended to the shared cache list. Parameter values may be null and are passed on as given.
 */
package lib.app.core.feature.track

import android.util.Log
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.UmengEventBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.Collections

/**
 * Umeng event wrapper. Events go to MobclickAgent once UMConfigure is initialised; before that they
 * wait in UmengEventBeanList until sendCachedEvent() sends them.
 */
object EventTracker {
    /**
     * As a synchronized list, single adds and removes from different threads do not clash, but
     * iterating it still needs a lock on the list.
     */
    val UmengEventBeanList: MutableList<UmengEventBean?> = Collections.synchronizedList(mutableListOf())

    fun track(event: String, vararg params: Pair<String, Any?>) {
        // mapOf keeps the last value for a repeated key, so a later pair overrides an earlier one
        // with the same name.
        val bean = UmengEventBean(event, mapOf(*params))
        if (UMConfigure.isInit) {
            MobclickAgent.onEventObject(App.context, bean.eventName, bean.eventParameter)
        } else {
            UmengEventBeanList.add(bean)
        }
    }

    fun trackEvent(event: String, placement: String, scene: String) =
        track(event, "ad_pos_id" to placement, "ad_scene" to scene)

    /**
     * The action is the parameter key and "show" is its value, so trackPage("home", "enter") sends
     * event home with {enter=show}.
     */
    fun trackPage(page: String, action: String) = track(page, action to "show")

    fun trackAdRequest(placement: String, source: String, id: String) =
        track("ad_request", "ad_pos_id" to placement, "ad_source" to source, "ad_code_id" to id)

    fun trackAdResult(placement: String, source: String, id: String, result: String, fillTime: String, errCode: String) =
        track("ad_result", "ad_pos_id" to placement, "ad_source" to source, "ad_code_id" to id,
            "result" to result, "fill_time" to fillTime, "err_code" to errCode)

    /**
     * Uses the same event name ad_result as trackAdResult and adds the rit id, pre-ecpm and gm
     * fill keys.
     */
    fun trackAdFill(placement: String, source: String, id: String, ritId: String, preEcpm: String, result: String,
                    fillTime: String, errCode: String, gmFill: String) =
        track("ad_result", "ad_pos_id" to placement, "ad_source" to source, "ad_code_id" to id,
            "ad_rit_id" to ritId, "ad_pre_ecpm" to preEcpm, "result" to result, "fill_time" to fillTime,
            "err_code" to errCode, "gm_fill" to gmFill)

    fun trackPlacementResult(placement: String?, source: String, id: String, ritId: String?, loadCount: String, msg: String?,
                             fillTime: String, errCode: String) =
        track("ad_placement_result", "ad_pos_id" to placement, "ad_source" to source, "ad_code_id" to id,
            "ad_rit_id" to ritId, "load_count" to loadCount, "msg" to msg, "fill_time" to fillTime, "err_code" to errCode)

    /**
     * The event name is built from the action, so action "click" sends ad_click.
     */
    fun trackAdEvent(placement: String, action: String, source: String, id: String, ritId: String, preEcpm: String,
                     gmFill: String) =
        track("ad_$action", "ad_pos_id" to placement, "ad_source" to source, "ad_code_id" to id,
            "ad_rit_id" to ritId, "ad_pre_ecpm" to preEcpm, "gm_fill" to gmFill)

    /** Logs one cached event handed on to Umeng. */
    fun actionEventLog() {
        // The size is read after the hand-off, so it counts the events still waiting.
        Log.d("EventTracker", "cached event sent, ${UmengEventBeanList.size} left")
    }
}
