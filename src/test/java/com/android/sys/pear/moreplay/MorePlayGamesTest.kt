package com.android.sys.pear.moreplay

import ad.placement.loadEncryptedConfig
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.store.AppConfig
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.startServer
import com.android.sys.pear.ui.MainHarness.Companion.stopServer
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.umeng.analytics.MobclickAgent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MorePlayGamesTest {
    private val server = startServer()

    @Before
    fun setUp() {
        AppConfig.isAgreeAgreement = true
        App.instance.initAfterAgreement()
        // The one placement "" gives a reward video (the server's ad config in the app's stored form).
        val entry = JSONObject().put("posid", "").put("g_id", 1).put("rq_cnt", 1).put("timeout", 4000)
            .put("total_timeout", 7000).put("config", JSONObject().put("1", "gm|100001|50003"))
        loadEncryptedConfig(JSONArray().put(entry).toString(), "key")
    }

    @After
    fun tearDown() = stopServer(server)

    private fun FragmentActivity.dialog(tag: String) =
        supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Waits for the dialog fragment [tag] and clicks [id] in it; returns its view. */
    private fun FragmentActivity.clickIn(tag: String, id: Int): View {
        waitUntil { dialog(tag)?.view != null }
        val view = dialog(tag)!!.requireView()
        view.findViewById<View>(id).performClick()
        idle()
        return view
    }

    /** Watches the reward video to its end: a tap on the ad's "AD" view closes it. */
    private fun watchRewardVideo() {
        fun tap(v: View): Boolean = if (v is TextView && v.text == "AD") v.performClick()
            else v is ViewGroup && (0 until v.childCount).any { tap(v.getChildAt(it)) }
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && tap(it.window!!.decorView) } }
        idle()
    }

    private fun text(a: FragmentActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the first card and closes the coin dialog that follows. */
    private fun openCardAndClose(flop: FragmentActivity) {
        flop.findViewById<View>(R.id.iv_card_1).performClick()
        idle(1000)
        flop.clickIn("gainCoinDialogFragment", R.id.iv_gain_close)
        idle(1000)
    }

    @Test
    fun flopCardGrantsCoinsVideoDoublesThemAndTheDayLimitEndsGrants() {
        // A card tapped before the server has answered the missions does nothing.
        val flop = synchronized(server) {
            Robolectric.buildActivity(MorePlayFlopActivity::class.java).setup().get().also {
                it.findViewById<View>(R.id.iv_card_1).performClick()
                idle(1000)
                assertEquals(0f, it.findViewById<View>(R.id.iv_card_1).rotationY)
            }
        }
        waitUntil { text(flop, R.id.tv_remain_times) == "20" }

        flop.findViewById<View>(R.id.iv_card_1).performClick()
        idle(1000)
        val gain = flop.clickIn("gainCoinDialogFragment", R.id.tv_gain_double)
        assertEquals("100", gain.findViewById<TextView>(R.id.tv_gain_coin).text.toString())
        assertEquals("19", text(flop, R.id.tv_remain_times))
        assertEquals(100, server.coins(null))

        val sdkErrors = MobclickAgent.events.count { it.id == "unusal_case" }
        watchRewardVideo()
        waitUntil { flop.dialog("noDoubleDialogFragment")?.view != null }
        assertEquals(sdkErrors, MobclickAgent.events.count { it.id == "unusal_case" })   // a verified reward is no SDK error
        // The double adds the base coins: 100 more, shown as 200.
        val single = flop.clickIn("noDoubleDialogFragment", R.id.iv_close)
        assertEquals("200", single.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals(200, server.coins(null))
        idle(1000)
        assertEquals(0f, flop.findViewById<View>(R.id.iv_card_1).rotationY)
        assertEquals("19", text(flop, R.id.tv_remain_times))

        // The card mission pays 10 a day; every 10th open is the video mission's instead.
        repeat(8) { openCardAndClose(flop) }
        flop.findViewById<View>(R.id.iv_card_1).performClick()
        idle(1000)
        flop.clickIn("fpLottieDialogFragment", R.id.tv_fp_watch)
        watchRewardVideo()
        flop.clickIn("noDoubleDialogFragment", R.id.iv_close)
        idle(1000)
        openCardAndClose(flop)
        assertEquals(200 + 8 * 100 + 300 + 100, server.coins(null))
        assertEquals("9", text(flop, R.id.tv_remain_times))

        // The card mission's 11th open today: the server answers 20017; the card turns back with no coins, no dialog and no failure toast.
        val toasts = ShadowToast.shownToastCount()
        flop.findViewById<View>(R.id.iv_card_1).performClick()
        idle(1000)
        waitUntil { idle(100); flop.findViewById<View>(R.id.iv_card_1).rotationY == 0f }
        assertEquals(null, flop.dialog("gainCoinDialogFragment"))
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals(1400, server.coins(null))
        assertEquals("9", text(flop, R.id.tv_remain_times))
    }

    @Test
    fun luckyFifthPacketOpenedInAutoModeOffersVideoForTheVideoMission() {
        // A packet tapped before the server has answered the missions does nothing.
        val lucky = synchronized(server) {
            Robolectric.buildActivity(MorePlayLuckyActivity::class.java).setup().get().also {
                it.findViewById<View>(R.id.iv_lucky_1).performClick()
                idle(1000)
                assertEquals(0f, it.findViewById<View>(R.id.iv_lucky_1).rotationY)
            }
        }
        waitUntil { text(lucky, R.id.tv_remain_count) == "20" }

        // A round is 5 opens (the video mission's steps 2+3); the first four pay the packet mission.
        for (round in 1..4) {
            if (round == 4) lucky.findViewById<View>(R.id.iv_lucky_mode).performClick() // auto mode on
            lucky.findViewById<View>(R.id.iv_lucky_1 + round).performClick()
            idle(1000)
            lucky.clickIn("gainCoinDialogFragment", R.id.iv_gain_close)
            idle(1000)
        }
        assertEquals(600, server.coins(null))
        assertEquals("16", text(lucky, R.id.tv_remain_count))

        // Auto mode opens a packet by itself 2 s after the coin dialog closed: the fifth open.
        lucky.clickIn("fpLottieDialogFragment", R.id.tv_fp_watch)
        watchRewardVideo()
        waitUntil { lucky.dialog("noDoubleDialogFragment")?.view != null }
        val single = lucky.dialog("noDoubleDialogFragment")!!.requireView()
        assertEquals("300", single.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals(900, server.coins(null))
        assertEquals("15", text(lucky, R.id.tv_remain_count))
    }
}
