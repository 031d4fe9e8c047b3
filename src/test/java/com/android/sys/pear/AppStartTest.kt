package com.android.sys.pear

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.store.AppConfig
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.android.sys.pear.ui.activity.LaunchActivity
import com.google.android.material.tabs.TabLayout
import com.umeng.commonsdk.UMConfigure
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.PearServer
import java.io.File

/**
 * The app's start as a user sees it (README's run command): the replacement server in-process, the launch
 * screen, tick + agree, the splash ad the cloud config allows, then the main screen and each of its tabs (the Me tab
 * with its login prompt and withdraw section).
 * Prints each screen's visible texts and saves a PNG per screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return out // hidden or off screen (other pager pages)
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun show(name: String, activity: Activity) {
        idle()
        val root = activity.window.decorView
        println("== $name: ${texts(root).joinToString(" | ")}")
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screens").mkdirs()
            File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("   (no PNG: ${e.message})")
        }
    }

    @Test
    fun agreeOnFirstStartLeadsThroughSplashToMainScreen() {
        // The server's default cloud config, plus a splash ad.
        val server = MainHarness.startServer(JSONObject(PearServer().cloudConfig)
            .put("splashAdConfig", JSONObject("""{"config":{"show":"1","timeout":"30"}}""")).toString())
        try {
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, "5d3a9f0c2b7e41a8")

            val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            show("1-launch-agreement", launch)
            launch.findViewById<View>(R.id.agreeLaunchTermsBox).performClick()
            launch.findViewById<View>(R.id.txtLaunchAgree).performClick()
            assertTrue(AppConfig.isAgreeAgreement)
            idle()
            assertTrue(UMConfigure.isInit)

            // Ad SDK ready and splash allowed: the ad comes into fl_ad_container, then the main screen follows.
            val adContainer = launch.findViewById<FrameLayout>(R.id.fl_ad_container)
            waitUntil { idle(100); adContainer.childCount > 0 }
            show("2-launch-splash", launch)
            idle(6000)
            val next = shadowOf(launch).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertTrue(launch.isFinishing)

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            idle(500)
            show("3-main", main)
            val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
            assertEquals(5, tabs.tabCount)
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.view.performClick()
                idle(500)
                assertEquals(i, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
                show("4-main-tab$i", main)
            }
            // The Me tab as a new user sees it: the login prompt, and the withdraw section with history and help.
            assertEquals("点击登录", main.findViewById<TextView>(R.id.A1).text.toString())
            assertTrue(listOf(R.id.z1, R.id.B1, R.id.r1).all { main.findViewById<View>(it).isShown })
        } finally {
            MainHarness.stopServer(server)
        }
    }
}
