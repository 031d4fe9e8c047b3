/*
 * Tests the launch screen in four cases. A first start shows the agreement panel, with its links,
 * refusal and quit paths. A later start skips the panel and applies the pure-mode flag and splash
 * timeout from the server. A start with the server unreachable still reaches MainActivity after
 * the default progress. The daily reset clears the sign-in flag only on a new day. The server
 * starts with each test instance, and stopServer clears "pear.server" after each test.
 */
package com.android.sys.pear.ui.activity

import android.provider.Settings
import android.view.View
import app.cloak.storage.UserInfoStore
import app.store.AppConfig
import app.store.AppVersionConfig
import app.store.PureModeConfig
import app.store.ResetConfig
import com.android.sys.pear.R
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.startServer
import com.android.sys.pear.ui.MainHarness.Companion.stopServer
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.ixvolin.shiranui.base.CloakApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LaunchActivityTest {
    private val server = startServer()

    @Before
    fun setUp() {
        // Parsing "{}" also drops any splash config an earlier test loaded; the server-down test
        // asserts it is null.
        CloudConfig.parseConfigJson("{}") // kept in memory across the tests of this class
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Gives the app a fixed device id; the key constant comes from Settings.Secure, but the
        // value is written through Settings.System.
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5d3a9f0c2b7e41a8")
    }

    @After
    fun tearDown() = stopServer(server)

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun LaunchActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun firstStartShowsAgreementPanel() {
        val activity = launch()
        val panel = activity.findViewById<View>(R.id.fl_agreement)
        assertEquals(View.VISIBLE, panel.visibility)

        // The user agreement link opens SimpleWebActivity with the agreement URL as its "url"
        // extra.
        activity.click(R.id.userServiceNews)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, web.component!!.className)
        assertEquals(activity.getString(R.string.user_agreement_url), web.getStringExtra("url"))

        // In this state a tap on agree only shows the toast; the panel stays visible and the flag
        // stays false.
        activity.click(R.id.txtLaunchAgree)
        assertEquals("请同意本隐私政策，不然我们无法为您提供服务。", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, panel.visibility)
        assertFalse(AppConfig.isAgreeAgreement)

        // Disagree opens a detainment popup over the window; "stay" removes it, so its views are
        // gone again.
        activity.click(R.id.txtLaunchDisagree)
        assertNotNull(activity.findViewById<View>(R.id.tv_quit)) // DetainmentPopup is shown over the window
        activity.click(R.id.tv_stay)
        assertNull(activity.findViewById<View>(R.id.tv_quit))

        activity.click(R.id.txtLaunchDisagree)
        // Quitting from the popup finishes the launch screen and starts no other activity.
        activity.click(R.id.tv_quit)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun secondStartSkipsAgreementAndAppliesServerConfig() {
        AppConfig.isAgreeAgreement = true
        // The server reports pure mode and a splash config with a timeout of "1".
        server.pureMode = true
        server.cloudConfig = """{"splashAdConfig":{"config":{"show":"1","timeout":"1"}}}"""
        val activity = launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_agreement).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressLayout).visibility)
        // The cloud config arrives after the ad config; its splash timeout (1 s) replaces the 8 s progress.
        waitUntil { !AppVersionConfig.isNewUser }
        assertTrue(PureModeConfig.isActive)
        assertEquals("1", CloudConfig.splashAdConfig!!.config.timeout)
        // Advancing 1100 ms passes the 1 s splash timeout, so MainActivity is started.
        idle(1100)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startWithTheServerDownStillReachesMainScreen() {
        AppConfig.isAgreeAgreement = true
        System.setProperty("pear.server", "127.0.0.1:1") // refused (not an unknown host): reported as false
        val activity = launch()
        // The new-user flag clears even though every request failed, so the start still completes.
        waitUntil { !AppVersionConfig.isNewUser }
        assertNull(CloudConfig.splashAdConfig)
        // With no splash config the 8 s default progress runs; 8100 ms passes it.
        idle(8100)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newDayClearsDailyFlags() {
        ResetConfig.isSignInToday = true
        // On the same day the reset leaves the flag set; once the last start date is in the past,
        // the next reset clears it.
        CloakApp.instance.resetIfNewDay()
        assertTrue(ResetConfig.isSignInToday)
        UserInfoStore.lastStartDate = "2000-01-01"
        CloakApp.instance.resetIfNewDay()
        assertFalse(ResetConfig.isSignInToday)
    }
}
