/*
 * After a two-second pause, drains the events queued in EventTracker and sends each to the
 * analytics SDK with its name and parameters, logging every one that is sent.
 */
package com.android.sys.pear.um

import lib.app.core.feature.track.EventTracker
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.UmengEventBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.delay

suspend fun sendCachedEvent() {
    delay(2000)
    // The snapshot is what gets sent, so the shared list can be emptied right away.
    val cachedEvents = mutableListOf<UmengEventBean?>()
    cachedEvents.addAll(EventTracker.UmengEventBeanList)
    EventTracker.UmengEventBeanList.clear()
    // When UMConfigure is not initialized, the copied events go back ahead of any added meanwhile.
    if (UMConfigure.isInit) {
        cachedEvents.forEach {
            // Null entries in the queue are skipped.
            it?.run {
                MobclickAgent.onEventObject(App.context, this.eventName, this.eventParameter)
                EventTracker.actionEventLog()
                val message =
                        "actionEventLog ---->\u53cb\u76df\u521d\u59cb\u5316\u5b8c\u6bd5 \u91cd\u65b0\u53d1\u9001\u57cb\u70b9 ${this.eventName}: ${this.eventParameter}"
            }
        }
    } else {
        EventTracker.UmengEventBeanList.addAll(0, cachedEvents)
    }
}
