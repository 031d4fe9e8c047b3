package com.android.sys.pear.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ad.placement.loadEncryptedConfig
import app.store.AppConfig
import app.store.BusinessConfig
import app.store.PureModeConfig
import app.store.ResetConfig
import app.store.UserConfig
import com.android.sys.pear.ad.base.AdConfig
import app.task.config.SignInConfig
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.treasure.task.TaskManager
import com.google.android.material.tabs.TabLayout
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.PearServer
import java.time.Duration

/** Test harness: fresh stores, the replacement server in-process, the app after agreement, MainActivity as the launcher opens it.
 * Tests set their own store values after constructing it and before start(). */
class MainHarness(cloud: String = "{}", newUser: Boolean = false, adType: String? = null) {
    val server = startServer(cloud)
    private var controller: ActivityController<MainActivity>? = null

    init {
        listOf(AppConfig, ResetConfig, PureModeConfig, BusinessConfig, SignInConfig, UserConfig).forEach { it.clear() }
        AdConfig.getInstance().clear()
        CloudConfig.parseConfigJson(cloud)
        if (!newUser) { ResetConfig.isSignInToday = true; AppConfig.isNewUserRedPocket = true }
        MainActivity.dialogShowing = false
        AppConfig.isAgreeAgreement = true
        App.instance.initAfterAgreement()
        adType?.let {   // the blank placement and the in-app card's "YOUR_AD_SLOT_ID"; the fixed reward placements as the server gives them
            val entries = JSONArray()
            for ((id, type) in listOf("" to it, "YOUR_AD_SLOT_ID" to it, "118022" to "50003", "118038" to "50003")) entries.put(JSONObject()
                .put("posid", id).put("g_id", 1).put("rq_cnt", 1).put("timeout", 4000).put("total_timeout", 7000).put("config", JSONObject().put("1", "gm|100001|$type")))
            loadEncryptedConfig(entries.toString(), "key")
        }
        TaskManager.flushTaskList()
        waitUntil { SignInConfig.taskData.isNotEmpty() }
    }

    private var startedAt = 0L

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()
        .also { startedAt = System.currentTimeMillis() }

    fun close() {
        // MainActivity's startup check (new-user red packet, else sign-in) runs within 5.5 s of its video tab's
        // start: it is let run on this activity, not on the next test's stores
        if (controller != null) waitUntil { System.currentTimeMillis() - startedAt > 6_500 }
        controller?.pause()?.stop()?.destroy()
        stopServer(server)
    }

    val activity get() = controller!!.get()
    val pager get() = activity.findViewById<ViewPager>(R.id.view_pager)
    val tabs get() = activity.findViewById<TabLayout>(R.id.tab_layout)
    fun clickTab(i: Int) { tabs.getTabAt(i)!!.view.performClick(); idle() }

    /** Waits for the reward ad and taps it: the ad stand-in verifies the reward and closes the ad. */
    fun watchAd() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        find(TextView::class.java, ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    /** The first view of this class on screen (popups are added to the decor view). */
    fun <T : View> find(cls: Class<T>, root: View = activity.window.decorView): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(cls, root.getChildAt(i))?.let { return it }
        return null
    }

    companion object {
        /** Starts the replacement server on a free port and points the app at it. */
        fun startServer(cloud: String = "{}") = PearServer().also {
            it.cloudConfig = cloud
            System.setProperty("pear.server", "127.0.0.1:" + it.start(0))
        }

        fun stopServer(server: PearServer) {
            server.stop()
            System.clearProperty("pear.server")
        }

        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Runs the main looper until [cond] holds (network answers come back through it). */
        fun waitUntil(timeoutMs: Long = 20_000, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!cond()) {
                check(System.currentTimeMillis() < end) { "condition not reached" }
                idle(); Thread.sleep(10)
            }
        }
    }
}
