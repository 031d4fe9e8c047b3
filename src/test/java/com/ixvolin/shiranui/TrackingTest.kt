package com.ixvolin.shiranui

import android.provider.Settings
import android.view.View
import app.cloak.storage.UserInfoStore
import com.android.sys.pear.R
import com.android.sys.pear.ui.MainHarness.Companion.startServer
import com.android.sys.pear.ui.MainHarness.Companion.stopServer
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.android.sys.pear.ui.activity.LaunchActivity
import com.ixvolin.shiranui.http.bean.TrackCacheBean
import com.ixvolin.shiranui.main.TrackUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import lib.app.core.feature.track.EventTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.ServerSocket

/** Track and Umeng events start only with the agree click on the launch screen; cached track events outlive a failed batch send. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrackingTest {
    private val server = startServer()
    private lateinit var activity: LaunchActivity

    @Before
    fun setUp() {
        UMConfigure.isInit = false
        MobclickAgent.events.clear()
        // A device answers android_id from Settings.System too (moved to Secure); Robolectric keeps the tables apart.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5d3a9f0c2b7e41a8")
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5d3a9f0c2b7e41a8")
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = stopServer(server)

    private fun agree() {
        activity.findViewById<View>(R.id.agreeLaunchTermsBox).performClick()
        activity.findViewById<View>(R.id.txtLaunchAgree).performClick()
    }

    private fun sent(event: String) = server.trackCount(event)

    @Test
    fun trackEventsFollowInstallAfterAgreement() {
        TrackUtil.sendAdClickEvent("", "splash", "gm", "1", null, null, null)
        Thread.sleep(500)
        assertEquals(0, sent("install") + sent("ad_click") + server.tabCount("install") + server.tabCount("ad_click"))

        agree()
        // launch is cached while install is unconfirmed and goes out after it; session follows.
        waitUntil { sent("launch") == 1 && sent("session") == 1 && server.tabCount("launch") == 1 }
        assertEquals(1, sent("install"))
        assertEquals(1, server.tabCount("install"))

        TrackUtil.sendAdClickEvent("", "splash", "gm", "1", null, "12.5", 1)
        TrackUtil.sendWithdrawEvent("0.3")
        waitUntil { sent("ad_click") == 1 && sent("withdraw_succ") == 1 }
        TrackUtil.trackEvent("launch") // within 6 h: not again
        Thread.sleep(1000)
        assertEquals(1, sent("launch"))
        assertEquals(1, sent("install"))
    }

    /** Events cached while a cached batch is on its way stay cached when the batch fails. */
    @Test
    fun eventsCachedDuringAFailedBatchSendAreKept() {
        val held = ServerSocket(0) // takes the connection and never answers
        System.setProperty("pear.server", "127.0.0.1:${held.localPort}")
        TrackUtil.cacheEvent(TrackCacheBean("launch", emptyMap(), 1))
        TrackUtil.sendCachedTrackEvents()
        TrackUtil.cacheEvent(TrackCacheBean("session", emptyMap(), 2))
        held.close() // the batch fails
        waitUntil { UserInfoStore.newCachedTrackEvents.size == 2 }
        assertEquals(listOf("launch", "session"), UserInfoStore.newCachedTrackEvents.map { it.event })
    }

    @Test
    fun umengEventsWaitForAgreement() {
        EventTracker.track("news_page", "page_show" to "show")
        assertEquals(0, MobclickAgent.events.size)

        agree()
        waitUntil { MobclickAgent.events.any { it.id == "news_page" } }
    }
}
