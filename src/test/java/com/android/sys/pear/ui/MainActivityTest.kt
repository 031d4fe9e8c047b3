/*
 * Tests MainActivity through MainHarness. Cloud config and pure mode decide the pager's pages.
 * Tabs, the pager and EventBus tab messages stay in sync. A cut-over ad shows on tab changes only
 * within its config. Back presses ask for notifications or exit on a quick second press. Startup
 * shows the new-user red packet or a once-a-day sign-in. The hidden red packet appears after a
 * watched video. A profile answer with no detail leaves the stored profile alone. Each harness is
 * stored in h so tearDown closes the last one, and tests that build several close the earlier ones
 * themselves.
 */
package com.android.sys.pear.ui

import android.app.NotificationManager
import android.view.KeyEvent
import android.view.View
import app.event.TagMessage
import app.more.play.MorePlayFragment
import app.more.play.NewsTabsFragment
import app.store.PureModeConfig
import app.store.ResetConfig
import app.store.UserConfig
import com.android.sys.pear.R
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.dialog.OpenNotifyPopup
import com.android.sys.pear.treasure.ui.HiddenRedPopup
import com.android.sys.pear.treasure.ui.LoadRewardAdPopup
import com.android.sys.pear.treasure.ui.NewUserObtainPopup
import com.android.sys.pear.treasure.ui.NewUserRedPopup
import com.android.sys.pear.treasure.ui.SignInPopup
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.android.sys.pear.ui.fragment.MeFragment
import com.android.sys.pear.ui.fragment.TaskFragment
import com.android.sys.pear.ui.fragment.VideoFragment
import lib.pure.ui.home.PureHomeFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainActivityTest {
    private var h: MainHarness? = null

    @After
    fun tearDown() { h?.close() }

    /**
     * Maps each pager position to the class of the attached fragment that is the same instance as
     * getItem's result; first throws when no attached fragment is identical.
     */
    private fun pages(h: MainHarness) = (0 until h.pager.adapter!!.count).map {
        h.activity.supportFragmentManager.fragments.first { f -> f === (h.pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it) }::class
    }

    @Test
    fun tabsFollowCloudConfigAndPureMode() {
        // With an empty cloud config all five pages are present, in this order.
        h = MainHarness().apply { start() }
        assertEquals(listOf(VideoFragment::class, NewsTabsFragment::class, TaskFragment::class, MorePlayFragment::class, MeFragment::class), pages(h!!))
        assertEquals(5, h!!.tabs.tabCount)
        h!!.close()

        // Setting show "0" for the news, task and more-play tabs removes those three pages and
        // hides the center tab icon.
        h = MainHarness("""{"newsTabConfig":{"config":{"show":"0"}},"taskTabConfig":{"config":{"show":"0"}},"morePlay":{"config":{"show":"0"}}}""").apply { start() }
        assertEquals(listOf(VideoFragment::class, MeFragment::class), pages(h!!))
        assertEquals(android.view.View.GONE, h!!.activity.findViewById<android.view.View>(R.id.iv_tab_center).visibility)
        h!!.close()

        // Pure mode set before start replaces the video page with PureHomeFragment and keeps only
        // the profile page beside it.
        h = MainHarness().apply { PureModeConfig.isActive = true; start() }
        assertEquals(listOf(PureHomeFragment::class, MeFragment::class), pages(h!!))
    }

    /**
     * Counts news-refresh messages so the test can tell a tab switch from a repeat tap.
     */
    class Refreshes { var n = 0; @Subscribe fun on(m: TagMessage) { if (m.matchesTag("refresh_news_tab")) n++ } }

    @Test
    fun tabsSwitchBothWaysAndDoubleTapRefreshesNews() {
        val h = MainHarness().also { this.h = it }
        h.start()
        h.clickTab(2)
        assertEquals(2, h.pager.currentItem)
        // A "tab_change" message with index 4 moves both the pager and the tab selection; setting
        // the pager directly then updates the tabs, so sync holds both ways.
        EventBus.getDefault().post(TagMessage("tab_change", 4)); idle()
        assertEquals(4, h.pager.currentItem)
        assertEquals(4, h.tabs.selectedTabPosition)
        h.pager.currentItem = 3; idle()
        assertEquals(3, h.tabs.selectedTabPosition)

        val refreshes = Refreshes().also { EventBus.getDefault().register(it) }
        h.clickTab(1)
        assertEquals(1, h.pager.currentItem)
        assertEquals(0, refreshes.n)
        // Only a tap on the tab that is already selected posts a refresh; the switching tap before
        // it posted none.
        h.clickTab(1)
        assertEquals(1, refreshes.n)
        EventBus.getDefault().unregister(refreshes)
    }

    /**
     * Builds cut-over config JSON with "first" as the new-install window and "time" as the minimum
     * gap between shows, both used as seconds below.
     */
    private fun cutOver(first: String, time: String) =
        """{"cutOverConfig":{"config":{"show":"1","first":"$first","time":"$time","nums":"0"}}}"""

    @Test
    fun cutOverAdShowsOnTabChangeOnlyWithinItsRules() {
        val h = MainHarness(cutOver("0", "60"), adType = "50004").also { this.h = it }
        h.start()
        h.clickTab(1)                    // first change: only records the current tab
        h.clickTab(2)
        // A recorded show time for "tab_switch_ad" marks the first show; exactly one dialog has
        // been shown by then.
        waitUntil { ResetConfig.getAdShowTime("tab_switch_ad") > 0 }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        ShadowDialog.getLatestDialog().dismiss()
        h.clickTab(3)                    // within "time" of the last show
        // The sleep gives background loading real time, and idle(2000) advances the looper; the
        // count staying at 1 shows the gap rule held.
        Thread.sleep(300); idle(2000)
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // Reparsing at runtime with a 3600 window and installTime set to now puts the app inside
        // the window, so the next change shows nothing.
        com.android.sys.pear.bean.config.CloudConfig.parseConfigJson(cutOver("3600", "0"))
        app.store.AppConfig.installTime = System.currentTimeMillis()
        h.clickTab(1); idle(2000)        // inside the new-install window
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // With both limits at 0 the next tab change shows the second dialog.
        com.android.sys.pear.bean.config.CloudConfig.parseConfigJson(cutOver("0", "0"))
        h.clickTab(2)
        waitUntil { ShadowDialog.getShownDialogs().size == 2 }
    }

    @Test
    fun backPressAsksForNotificationsElseExitsOnSecondPress() {
        val h = MainHarness().also { this.h = it }
        val activity = h.start()
        // Notifications are reported off, so the first back press opens the notification prompt
        // instead of starting the exit.
        val nm = shadowOf(activity.getSystemService(NotificationManager::class.java))
        nm.setNotificationsEnabled(false)
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)); idle() }
        back()
        assertNotNull(h.find(OpenNotifyPopup::class.java))
        back()                                   // the popup takes the back press: it closes, none stacks
        assertNull(h.find(OpenNotifyPopup::class.java))
        assertFalse(activity.isFinishing)

        nm.setNotificationsEnabled(true)
        // With notifications on, the first press only warns; waiting 2.1 s lets that window lapse,
        // so the next press warns again.
        activity.onBackPressed(); Thread.sleep(2100)
        activity.onBackPressed(); idle()         // more than 2 s later: only the toast again
        assertFalse(activity.isFinishing)
        activity.onBackPressed(); idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newUserGetsRedPacketThenSignInOncePerDay() {
        var h = MainHarness(newUser = true, adType = "50003").also { this.h = it }
        h.start()
        waitUntil(12000) { h.find(NewUserRedPopup::class.java) != null }
        assertNull(h.find(SignInPopup::class.java))
        h.find(NewUserRedPopup::class.java)!!.findViewById<View>(R.id.btnFirstOpen).performClick()
        h.watchAd()                          // the reward ad
        waitUntil { h.find(NewUserObtainPopup::class.java)?.findViewById<View>(R.id.coin_root)?.visibility == View.VISIBLE }
        // Clearing the ad config makes the double's reward ad fail.
        AdConfig.getInstance().clear()                  // the double's reward ad fails: the popups still leave the flag clear
        h.find(NewUserObtainPopup::class.java)!!.findViewById<View>(R.id.btnOpen).performClick()
        waitUntil { h.find(LoadRewardAdPopup::class.java) == null }
        // dialogShowing must be false again, or later popups would be held back.
        assertFalse(MainActivity.dialogShowing)
        h.close()

        h = MainHarness(newUser = true).also { this.h = it }
        // With the red packet marked taken, startup offers the sign-in, and the server has already
        // credited 100 for it.
        app.store.AppConfig.isNewUserRedPocket = true   // the red packet was taken
        h.start()
        waitUntil(12000) { h.find(SignInPopup::class.java) != null }
        assertTrue(ResetConfig.isSignInToday)
        assertEquals(100, h.server.coins(null))
        h.find(SignInPopup::class.java)!!.findViewById<View>(R.id.btnOpen).performClick()   // 领取; its extra reward ad fails
        waitUntil { h.find(LoadRewardAdPopup::class.java) == null }
        assertFalse(MainActivity.dialogShowing)
        h.close()

        h = MainHarness(newUser = true).also { this.h = it }   // signed in today: no popup
        app.store.AppConfig.isNewUserRedPocket = true
        ResetConfig.isSignInToday = true
        h.start()
        // Sleeps past the 5.5 s startup check window, so a popup would have appeared by now if one
        // were coming.
        Thread.sleep(6500); idle(100)
        assertNull(h.find(SignInPopup::class.java))
    }

    @Test
    fun watchedVideoBringsHiddenRedPacketOnceUntilClosed() {
        val h = MainHarness(cutOver("0", "0"), adType = "50003").also { this.h = it }   // a reward ad is no cut-over ad
        h.start()
        listOf(1, 2, 0).forEach { h.clickTab(it) }     // a visit to other tabs, a cut-over ad loaded and not shown
        idle(16_000)                     // the feed plays on: the current item plays to its end
        val popup = h.find(HiddenRedPopup::class.java)!!
        assertTrue(MainActivity.dialogShowing)
        // A second show request while the popup is up keeps the same instance instead of stacking
        // another.
        EventBus.getDefault().post(TagMessage("show_hidden_red")); idle()
        assertEquals(popup, h.find(HiddenRedPopup::class.java))
        // Closing the popup clears dialogShowing.
        popup.findViewById<android.view.View>(R.id.close_ad_btn).performClick(); idle()
        assertFalse(MainActivity.dialogShowing)
    }

    @Test
    fun profileAnswerWithoutDetailKeepsTheStoredProfile() {
        val h = MainHarness().also { this.h = it }
        UserConfig.wechatOpenId = "oid_a"; UserConfig.userNick = "用户7"; UserConfig.userCoin = 500
        h.server.userDetail = false      // the start's profile call succeeds with no profile in it
        h.start()
        Thread.sleep(1000); idle()
        // All three stored values survive the empty profile answer.
        assertEquals(listOf("oid_a", "用户7", 500), listOf(UserConfig.wechatOpenId, UserConfig.userNick, UserConfig.userCoin))
    }
}
