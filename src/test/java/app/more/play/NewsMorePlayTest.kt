/*
 * Robolectric tests of the main screen's news and more-play tabs, driven through MainHarness. The
 * first test checks that the news tab's channel titles survive the fragment's view being torn down
 * and rebuilt. It also checks that reading time keeps counting while a news video plays off the
 * tab. The second test checks that each more-play entry starts its game activity and that the
 * native card reaches ll_ad even across view recreation. It also checks that a cloud card rule
 * hides the card for a fresh install.
 */
package app.more.play

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.channel.ChannelRegistry
import app.store.AppConfig
import app.store.BusinessConfig
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.idiom.IdiomActivity
import com.android.sys.pear.moreplay.MorePlayFlopActivity
import com.android.sys.pear.moreplay.MorePlayLuckyActivity
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NewsMorePlayTest {
    private var h: MainHarness? = null

    @After
    fun tearDown() { h?.close() }

    @Test
    fun newsTabListsChannelsAndReadingRaisesNewsTask() {
        // The harness is also kept in the field, so tearDown closes it even when an assertion
        // fails part way.
        val h = MainHarness().also { this.h = it }
        val activity = h.start()
        h.clickTab(1)
        // The tab's view let go and made again (as the pager does with a page) lists each channel once.
        val fm = activity.supportFragmentManager
        val news = fm.fragments.first { it is NewsTabsFragment }
        fm.beginTransaction().detach(news).commitNow()
        fm.beginTransaction().attach(news).commitNow(); idle()
        val titles = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Titles must match the channel names in order with nothing extra, so a rebuild that added
        // the tabs a second time would fail here.
        assertEquals(ChannelRegistry.channels.map { it.getChannelName() }, (0 until titles.tabCount).map { titles.getTabAt(it)!!.text.toString() })
        assertTrue(activity.findViewById<FrameLayout>(R.id.news_fl).childCount > 0)
        titles.getTabAt(3)!!.view.performClick(); idle()
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child; the holder at
        // adapter position 3 is the page of channel tab 3.
        val pages = activity.findViewById<ViewPager2>(R.id.vp).getChildAt(0) as RecyclerView
        val list = h.find(RecyclerView::class.java, pages.findViewHolderForAdapterPosition(3)!!.itemView)!!
        list.getChildAt(2).performClick()        // a news video plays; leaving the tab keeps its reading time running
        h.clickTab(0)
        // Each idle advances 121,000 ms, just over two minutes of fake time, and each pass must
        // raise newSeeTime by exactly one, first to 1 and then to 2.
        idle(121_000)
        assertEquals(1, BusinessConfig.newSeeTime)
        h.clickTab(1)                            // the left video played to its end: reading on the tab counts again
        idle(121_000)
        assertEquals(2, BusinessConfig.newSeeTime)
    }

    @Test
    fun morePlayEntriesOpenGamesAndCardShowsWithinRules() {
        val h = MainHarness(adType = "50009").also { this.h = it }
        val activity = h.start()
        h.clickTab(3)
        val shadow = shadowOf(activity)
        for ((id, cls) in listOf(R.id.iv_flop to MorePlayFlopActivity::class.java, R.id.iv_lucky to MorePlayLuckyActivity::class.java,
                R.id.iv_idiom to IdiomActivity::class.java)) {
            activity.findViewById<ImageView>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // activity started by its own click.
            assertEquals(cls.name, shadow.nextStartedActivity.component!!.className)
        }
        waitUntil { activity.findViewById<LinearLayout>(R.id.ll_ad).childCount > 0 }
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.ll_ad).visibility)
        // The tab's view let go while its card loads: the card waits in the cache and shows in the view made again.
        val fm = activity.supportFragmentManager
        val more = fm.fragments.first { it is MorePlayFragment }
        // Attaching and then detaching again leaves the fragment without a view while its load
        // completes, so the card can only land in the cache.
        fm.beginTransaction().detach(more).commitNow()
        fm.beginTransaction().attach(more).commitNow()
        fm.beginTransaction().detach(more).commitNow()
        // The slot's cache must hold an ad before the view is rebuilt; the check below then proves
        // the rebuilt view takes the card from there.
        waitUntil { AdLoader.getCacheAds()["YOUR_AD_SLOT_ID"].orEmpty().isNotEmpty() }
        fm.beginTransaction().attach(more).commitNow()
        waitUntil { activity.findViewById<LinearLayout>(R.id.ll_ad).childCount > 0 }
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.ll_ad).visibility)
        // The first harness is closed here and the field then points at h2, so tearDown closes
        // only the second harness.
        h.close()

        // A second harness with a cloud config for the in-app card and the same ad type; the
        // install time is set after it is built and before it starts.
        val h2 = MainHarness("""{"inAppCardConfig":{"config":{"show":"1","first":"3600","nums":"0"}}}""", adType = "50009").also { this.h = it }
        AppConfig.installTime = System.currentTimeMillis()   // inside the card's new-install window
        h2.start()
        // A real 300 ms sleep followed by 2000 ms of main-looper time gives a card load the chance
        // to finish before GONE is checked.
        Thread.sleep(300); idle(2000)
        assertEquals(View.GONE, h2.activity.findViewById<LinearLayout>(R.id.ll_ad).visibility)
    }
}
