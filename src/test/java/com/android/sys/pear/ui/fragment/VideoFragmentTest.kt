/*
 * Covers the video tab of the main screen. One test runs the coin circle for three rounds, claims
 * its red packet through a reward ad and checks the balance, then lets the circle complete again.
 * The other pages the feed, checks when the play count is synced, opens the Me tab from the
 * balance, and checks that the draw ad at the tenth video is hidden by a slide on it but not by a
 * tap beside it. Each test builds its own harness with one feature turned on and stores it for
 * tearDown.
 */
package com.android.sys.pear.ui.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.store.BusinessConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import com.airbnb.lottie.LottieAnimationView
import com.android.sys.pear.R
import com.android.sys.pear.treasure.ui.CircleRedPopup
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.android.sys.pear.uitls.SlideContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VideoFragmentTest {
    /**
     * Nullable so tearDown only closes a harness that a test has built.
     */
    private var h: MainHarness? = null

    @After
    fun tearDown() { h?.close() }

    @Test
    fun fullCircleGrantsCoinsShownInBalance() {
        val h = MainHarness("""{"balanceConfig":{"config":{"show":"1"}}}""", adType = "50003").also { this.h = it }
        SignInConfig.setTaskCompleteTime(14)   // hidden red packet cooling down: no popup pauses the circle
        val activity = h.start()
        val circle = activity.findViewById<LottieAnimationView>(R.id.lav_circle)
        // The animation has no content until its composition has loaded asynchronously.
        waitUntil { circle.composition != null }
        circle.onVisibilityAggregated(true)    // the window becoming visible, which Robolectric does not report to views
        idle(35_000)                          // three rounds (Robolectric's frame clock runs them faster)
        // "3/3" shows that all three rounds completed, and the tip beside the circle is shown.
        assertEquals("3/3", activity.findViewById<TextView>(R.id.circle_tv).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_circle_tip).visibility)

        circle.performClick(); idle()
        // The circle tap opens the red packet popup; its receive button starts the reward ad.
        h.find(CircleRedPopup::class.java)!!.findViewById<View>(R.id.tv_receive_rewards_btn).performClick()
        h.watchAd()                          // the reward ad
        // 100 coins go to the anonymous account and to the local balance.
        waitUntil { h.server.coins(null) == 100 && UserConfig.userCoin == 100 }
        // The balance view shows the same text as UserConfig.coinText.
        assertEquals(UserConfig.coinText, activity.findViewById<TextView>(R.id.coin_tv).text.toString())

        idle(35_000)                          // the granted circle starts again and completes again
        assertEquals("3/3", activity.findViewById<TextView>(R.id.circle_tv).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_circle_tip).visibility)
    }

    @Test
    fun pagingCountsVideosAndBalanceTapOpensMeTab() {
        val h = MainHarness("""{"drawAdConfig":{"config":{"show":"1"}}}""", adType = "50005").also { this.h = it }
        val activity = h.start()
        val feed = h.find(ViewPager2::class.java, activity.findViewById(R.id.video_fl))!!
        feed.currentItem = 1; idle()
        feed.currentItem = 3; idle()
        // The count is not written while the user stays on the video tab.
        assertEquals(0, BusinessConfig.videoPlayNumber)
        h.clickTab(1)                     // leaving the video tab syncs the count
        // After reaching item 3, the fourth video, the synced count is 4.
        assertEquals(4, BusinessConfig.videoPlayNumber)

        h.clickTab(0)
        activity.findViewById<ConstraintLayout>(R.id.video_balance_cl).performClick(); idle()
        // The balance tap switches the pager to item 4, the Me tab.
        assertEquals(4, h.pager.currentItem)

        h.clickTab(0)
        feed.currentItem = 9; idle()      // the tenth video brings the in-feed draw ad over the feed
        val container = activity.findViewById<SlideContainer>(R.id.fl_draw_container)
        // Waits for a non-zero height, because the touch coordinates are taken from the ad's
        // bounds.
        waitUntil { container.childCount > 0 && container.getChildAt(0).height > 0 }
        val shownAt = MainActivity.lastDrawAdTime
        // Lets the clock move on so a later lastDrawAdTime is strictly greater than shownAt.
        Thread.sleep(5)
        val ad = container.getChildAt(0)
        val (x, y) = ad.left + ad.width / 2f to ad.top + ad.height / 2f
        var t = SystemClock.uptimeMillis()      // a slide on the ad (not a tap) hides it and the feed goes on
        // Every event shares the down time t and takes a strictly increasing event time; from the
        // ad's centre the finger moves 40 px down, returns, and lifts 100 px above, which is a
        // slide.
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 0f,
                MotionEvent.ACTION_UP to -100f)) container.dispatchTouchEvent(MotionEvent.obtain(t, t++, action, x, y + dy, 0))
        assertEquals(View.GONE, container.visibility)
        // Hiding the ad updates lastDrawAdTime.
        assertTrue(MainActivity.lastDrawAdTime > shownAt)

        container.visibility = View.VISIBLE     // a later draw ad: a tap beside it is no slide
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // ad.bottom + 100 lies below the ad, so this down/up pair touches outside it.
            container.dispatchTouchEvent(MotionEvent.obtain(t, t++, action, x, ad.bottom + 100f, 0))
        assertEquals(View.VISIBLE, container.visibility)
    }
}
