/*
 * Hosts a tab strip and a ViewPager2 with one news list page per registered channel, and starts or
 * stops a shared countdown timer as the page is shown or hidden. onViewCreated builds the pages
 * and attaches TabLayoutMediator, which labels each tab from the channel at the same position.
 * onResume logs a page view and starts the timer; onPause cancels it and posts a news_play_change
 * message. Both leave the timer alone while NewsListFragment reports that news is playing.
 */
package app.more.play

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.channel.ChannelRegistry
import app.event.TagMessage
import app.core.main.feature.news.NewsListFragment
import lib.app.core.feature.track.EventTracker
import com.android.sys.pear.R
import com.android.sys.pear.uitls.CountTimer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus

class NewsTabsFragment : Fragment() {

    private val fragments = ArrayList<Fragment>()

    companion object {
        // Held in the companion object, so every instance of this fragment starts and cancels the
        // same timer.
        private val countDownTimer = CountTimer(1000 * 120, 1000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_news_tab, null, false)
    }

    override fun onPause() {
        super.onPause()
        if (!NewsListFragment.isNewsPlaying())
            countDownTimer.cancel()
        // Posted on every pause, whether or not the timer was cancelled.
        EventBus.getDefault().post(TagMessage("news_play_change", null))
    }

    override fun onResume() {
        super.onResume()
        EventTracker.track("news_page", "page_show" to "show")
        if (!NewsListFragment.isNewsPlaying())
            // start runs in a later main-thread message, not inside onResume itself.
            Handler(Looper.getMainLooper()).post {
                countDownTimer.start()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewPager(view)
    }

    /**
     * Creates one NewsListFragment per registered channel, passing its id as "channelId". Page
     * order follows ChannelRegistry order. A view made again starts from an empty list.
     */
    private fun setupViewPager(view: View) {
        fragments.clear()
        ChannelRegistry.channels.forEach { channel ->
            fragments.add(NewsListFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelId", channel.channelId)
                }
            })
        }
        view.findViewById<ViewPager2>(R.id.vp).run {
            adapter = object : FragmentStateAdapter(this@NewsTabsFragment) {
                // Returns the instance built in setupViewPager rather than creating a new one.
                override fun createFragment(position: Int) = fragments[position]

                override fun getItemCount() = fragments.size
            }
            TabLayoutMediator(
                view.findViewById(R.id.tabLayout), this
            ) { tab, position ->
                configureTabText(tab, position)
            }.attach()
        }
    }

    private fun configureTabText(tab: TabLayout.Tab, position: Int) {
        // A position with no matching channel gets an empty label instead of throwing.
        tab.text = ChannelRegistry.channels.getOrNull(position)?.getChannelName().orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
