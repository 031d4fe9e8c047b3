package com.android.sys.pear.treasure.ui

import ad.placement.loadEncryptedConfig
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.store.AppConfig
import app.store.ResetConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import com.android.sys.pear.R
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.InsufficientShowPopup
import com.android.sys.pear.treasure.task.TaskManager
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.PearServer
import java.time.Duration

/** Each red-packet popup, run as a user taps it (reward ads from the GroMore stand-in), ends with coins on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RedPacketPopupTest {

    private val server = PearServer()
    private lateinit var activity: FragmentActivity
    private var lastAd: Dialog? = null

    @Before
    fun setUp() {
        System.setProperty("pear.server", "127.0.0.1:" + server.start(0))
        UserConfig.clear()
        SignInConfig.clear()
        ResetConfig.clear()
        AppConfig.isNewUserRedPocket = false
        CloudConfig.pareConfigJson("""{"dialogNative":{"config":{"show":"0"}}}""")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GMMediationAdSdk.initialize(activity, GMAdConfig.Builder().setAppId("1").setAppName("t").build())
        AdConfig.getInstance().clear()
        // The placements the popups name: "" and the two fixed reward placements.
        val entries = JSONArray()
        listOf("", "118022", "118038").forEach {
            entries.put(JSONObject().put("posid", it).put("g_id", 1).put("config", JSONObject().put("1", "gm|900|50003")))
        }
        assertTrue(loadEncryptedConfig(entries.toString(), "key"))
        TaskManager.flushTaskList()
        waitFor("task list") { TaskManager.findTaskBean(6) != null }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("pear.server")
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(250) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (cond()) return; Thread.sleep(20) }
        fail("timed out: $what")
    }

    private fun show(popup: BasePopupView) = XPopup.Builder(activity).asCustom(popup).show()

    private inline fun <reified T : View> popup(): T? = find(activity.window.decorView) { it is T } as T?

    private fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun click(root: View, id: Int) = assertTrue(root.findViewById<View>(id).performClick())

    /** Waits for the next reward ad and taps it: the stand-in verifies the reward and closes the ad. */
    private fun watchAd() {
        waitFor("reward ad") { ShadowDialog.getLatestDialog().let { it != null && it !== lastAd && it.isShowing } }
        lastAd = ShadowDialog.getLatestDialog()
        assertTrue(find(lastAd!!.window!!.decorView) { it is TextView && it.text == "AD" }!!.performClick())
    }

    private fun coinsGranted(popup: CoinRequestPopup, coins: Int) {
        waitFor("coins on server") { server.coins(null) == coins }
        waitFor("coin popup") { popup.findViewById<TextView>(R.id.tv_coin).text.isNotEmpty() }
        assertEquals(coins, UserConfig.userCoin)
    }

    @Test
    fun newUserRedPacketGrantsThenDoublesAfterTwoRewardAds() {
        show(NewUserRedPopup(activity))
        click(popup<NewUserRedPopup>()!!, R.id.btnFirstClose)
        click(popup<NewUserRedPopup>()!!, R.id.btnRetainClose)
        watchAd()
        waitFor("first grant") { server.coins(null) == 9900 }
        waitFor("obtain popup") { popup<NewUserObtainPopup>()?.findViewById<TextView>(R.id.money)?.text == "0.30" }
        assertTrue(AppConfig.isNewUserRedPocket)
        click(popup<NewUserObtainPopup>()!!, R.id.btnOpen)
        watchAd()
        waitFor("double grant") { server.coins(null) == 19800 }
        waitFor("second obtain popup") { popup<NewUserObtainPopup>()?.findViewById<TextView>(R.id.money)?.text == "0.30" }
        click(popup<NewUserObtainPopup>()!!, R.id.btnOpen)
        assertEquals(null, popup<NewUserObtainPopup>())
        assertEquals(19800, UserConfig.userCoin)
    }

    @Test
    fun hiddenRedPacketCountsDownThenGrantsAfterTheRewardAd() {
        show(HiddenRedPopup(activity))
        val hidden = popup<HiddenRedPopup>()!!
        val left = hidden.findViewById<TextView>(R.id.countdown_text).text.toString()
        assertTrue(left, left.matches(Regex("\\d+秒后消失")))
        click(hidden, R.id.confirm_btn)
        watchAd()
        waitFor("coin popup") { popup<CoinRequestPopup>() != null }
        coinsGranted(popup()!!, 200)
    }

    @Test
    fun circleRedPacketGrantsWithoutAnAd() {
        show(CircleRedPopup(activity, object : TaskManager.TaskCallback {
            override fun onCoinGranted(coin: Int) {}
            override fun onFailed() {}
        }))
        click(popup<CircleRedPopup>()!!, R.id.tv_receive_rewards_only)
        coinsGranted(popup()!!, 100)
    }

    @Test
    fun signInExtraRewardGrantsOnceThroughARewardAd() {
        show(SignInPopup(activity, true))
        click(popup<SignInPopup>()!!, R.id.btnOpen)
        watchAd()
        waitFor("coin popup") { popup<CoinRequestPopup>() != null }
        coinsGranted(popup()!!, 300)
        assertTrue(ResetConfig.isSignInExtraSuc)
        click(popup<CoinRequestPopup>()!!, R.id.tv_confirm)
        show(SignInPopup(activity, true))
        click(popup<SignInPopup>()!!, R.id.btnOpen)
        assertEquals(null, popup<LoadRewardAdPopup>())
    }

    @Test
    fun insufficientBalanceRewardAdGrantsVideoCoins() {
        show(InsufficientShowPopup(activity, activity))
        click(popup<InsufficientShowPopup>()!!, R.id.iv_continue_video)
        watchAd()
        waitFor("coin popup") { popup<CoinRequestPopup>() != null }
        coinsGranted(popup()!!, 500)
    }
}
