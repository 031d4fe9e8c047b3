/*
 * Hosts the content SDK's one-tab news widget for a channel; onViewCreated builds it from the
 * channel argument and places it into news_fl as a child fragment. The fragment listens on
 * EventBus while its view exists and refreshes the widget when a refresh tag arrives. Video play
 * and stop events set a flag in the companion object, which every instance shares.
 */
package app.core.main.feature.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.event.TagMessage
import com.android.sys.pear.R
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The news list of one channel (argument "channelId"), a content SDK news widget.
 */
class NewsListFragment : Fragment() {
    private var newsWidget: IDPWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // getInt returns 0 when the key is absent, and requireArguments throws if the fragment has
        // no arguments.
        val params = DPWidgetNewsParams.obtain()
            .channelCategory(requireArguments().getInt("channelId").toString())
            .listener(object : IDPNewsListener() {
                override fun onDPVideoPlay(map: Map<String, Any>) {
                    newsPlaying = true
                }

                override fun onDPVideoOver(map: Map<String, Any>) {
                    newsPlaying = false
                }
            })
        newsWidget = DPSdk.factory().createNewsOneTab(params)
        // commitNow attaches the widget fragment before onViewCreated returns.
        childFragmentManager.beginTransaction().replace(R.id.news_fl, newsWidget!!.fragment).commitNow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TagMessage) {
        // Only the resumed fragment refreshes, so tabs out of view ignore the broadcast.
        if (msg.matchesTag("refresh_news_tab") && isResumed) newsWidget?.refresh()
    }

    companion object {
        private var newsPlaying = false

        fun isNewsPlaying() = newsPlaying
    }
}
