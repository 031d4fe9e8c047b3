/*
 * Each test builds a MainHarness with reward ad type "50003", sometimes as a new user. It drives
 * the popups the main screen adds to the decor view by tapping their buttons and watching reward
 * ads. It then waits until the server's coin total, and for most flows UserConfig.userCoin, reach
 * the expected sum. The harness is held in a field so tearDown closes it even when an assertion
 * fails.
 */
package com.android.sys.pear.treasure.ui

import android.view.View
import android.widget.TextView
import app.store.AppConfig
import app.store.ResetConfig
import app.store.UserConfig
import com.android.sys.pear.R
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The red-packet popups the main screen opens, run as a user taps them (reward ads from the GroMore stand-in), end with coins on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RedPacketPopupTest {
    private var h: MainHarness? = null

    @After
    fun tearDown() { h?.close() }

    /**
     * The before hook runs after the harness has cleared the stores but before the activity
     * starts, so values it sets are what startup sees.
     */
    private fun start(newUser: Boolean = false, before: () -> Unit = {}): MainHarness =
        MainHarness(newUser = newUser, adType = "50003").also { h = it; before(); it.start() }

    /**
     * performClick returns true only when a click listener handled the tap, so an unwired button
     * fails the test here.
     */
    private fun click(popup: View, id: Int) = assertTrue(popup.findViewById<View>(id).performClick())

    /**
     * Waits for the server and the local store to agree on the total, then for the coin request
     * popup to show its amount.
     */
    private fun coinsGranted(h: MainHarness, coins: Int) {
        waitUntil { h.server.coins(null) == coins && UserConfig.userCoin == coins }
        waitUntil { h.find(CoinRequestPopup::class.java)?.findViewById<TextView>(R.id.tv_coin)?.text?.isNotEmpty() == true }
    }

    @Test
    fun newUserRedPacketGrantsThenDoublesAfterTwoRewardAds() {
        val h = start(newUser = true)
        waitUntil(12000) { h.find(NewUserRedPopup::class.java) != null }
        // Closing the first prompt brings up a retain prompt; closing that too leads to the reward
        // ad.
        click(h.find(NewUserRedPopup::class.java)!!, R.id.btnFirstClose)
        click(h.find(NewUserRedPopup::class.java)!!, R.id.btnRetainClose)
        h.watchAd()
        // The first ad grants 9900; the double after the second ad adds the same amount, so the
        // total becomes 19800.
        waitUntil { h.server.coins(null) == 9900 }
        waitUntil { h.find(NewUserObtainPopup::class.java)?.findViewById<TextView>(R.id.money)?.text == "0.30" }
        assertTrue(AppConfig.isNewUserRedPocket)
        click(h.find(NewUserObtainPopup::class.java)!!, R.id.btnOpen)
        h.watchAd()
        waitUntil { h.server.coins(null) == 19800 }
        waitUntil { h.find(NewUserObtainPopup::class.java)?.findViewById<TextView>(R.id.money)?.text == "0.30" }
        click(h.find(NewUserObtainPopup::class.java)!!, R.id.btnOpen)
        // After the last tap the popup is gone and the local total matches the server's 19800.
        assertNull(h.find(NewUserObtainPopup::class.java))
        assertEquals(19800, UserConfig.userCoin)
    }

    @Test
    fun hiddenRedPacketCountsDownThenGrantsAfterTheRewardAd() {
        val h = start()
        idle(16_000)                     // the first feed item plays to its end
        val hidden = h.find(HiddenRedPopup::class.java)!!
        val left = hidden.findViewById<TextView>(R.id.countdown_text).text.toString()
        // The countdown text must be digits followed by the fixed suffix; the assertion message is
        // the text itself.
        assertTrue(left, left.matches(Regex("\\d+秒后消失")))
        click(hidden, R.id.confirm_btn)
        h.watchAd()
        coinsGranted(h, 200)
    }

    @Test
    fun signInExtraRewardGrantsThroughARewardAd() {
        val h = start(newUser = true) { AppConfig.isNewUserRedPocket = true }
        waitUntil(12000) { h.find(SignInPopup::class.java) != null }
        h.server.stop()                    // the extra's coin request fails: the extra stays to be taken
        click(h.find(SignInPopup::class.java)!!, R.id.btnOpen)
        h.watchAd()
        waitUntil { h.find(CoinRequestPopup::class.java) != null }
        waitUntil { h.find(CoinRequestPopup::class.java) == null }
        assertFalse(ResetConfig.isSignInExtraSuc)
        h.server.start(System.getProperty("pear.server")!!.substringAfter(':').toInt())
        h.clickTab(2)                      // the task tab's sign-in opens the popup again
        assertTrue(h.activity.findViewById<View>(R.id.tv_task_btn).performClick())
        waitUntil { h.find(SignInPopup::class.java) != null }
        click(h.find(SignInPopup::class.java)!!, R.id.btnOpen)
        h.watchAd()
        coinsGranted(h, 100 + 300)         // the day's sign-in, then the extra
        assertTrue(ResetConfig.isSignInExtraSuc)
    }
}
