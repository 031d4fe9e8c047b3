/*
 * Runs the app's bottom-tab home screen. It builds a ViewPager of fragments chosen from pure-mode
 * and cloud config flags and gives each one a custom TabLayout tab, and two listeners keep the tab
 * and page selection in step. It also orders the promotional popups: a new-user red packet,
 * otherwise a daily sign-in, and a hidden red packet on request. The shared dialogShowing flag,
 * lastRedPopupTime and paused keep these popups from stacking. EventBus TagMessages drive tab
 * changes and popups, switching tabs can trigger a rate-limited interstitial ad, and Back either
 * asks for notification permission or needs a second press within two seconds.
 */
package com.android.sys.pear.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.OpenNotifyPopup
import com.android.sys.pear.idiom.IdiomFragment
import com.android.sys.pear.treasure.TreasureUtils
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.treasure.ui.HiddenRedPopup
import com.android.sys.pear.treasure.ui.NewUserRedPopup
import com.android.sys.pear.treasure.ui.SignInPopup
import com.android.sys.pear.ui.fragment.MeFragment
import com.android.sys.pear.ui.fragment.TaskFragment
import com.android.sys.pear.ui.fragment.VideoFragment
import com.android.sys.pear.uitls.GetPermissionUtil
import com.android.sys.pear.uitls.gone
import com.android.sys.pear.uitls.visible
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ad.listener.AdCallback
import ads.mediation.show.ActivityAdBase
import ads.mediation.show.AdSlot
import app.ad.request.AdRequest
import app.event.TagMessage
import app.store.AppConfig
import app.store.PureModeConfig
import app.store.ResetConfig
import app.more.play.MorePlayFragment
import app.more.play.NewsTabsFragment
import adsdk.core.common.util.DensityUtil
import lib.pure.ui.home.PureHomeFragment
import lib.statusbar.StatusBarHelper
import lib.util.android.net.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {

    /**
     * Memo of view lookups keyed by resource id, filled lazily by getCachedView; a null lookup is
     * never stored, so it is retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private val tag = "MainActivity"
    /**
     * Index of the last selected page. -1 means nothing has been selected yet, so the first
     * onPageSelected is not treated as a tab switch for the ad check.
     */
    private var currentTab: Int = -1
    /**
     * Starts true and is flipped by onPause and onResume; showHiddenRedPopup refuses to show
     * anything while it is true.
     */
    private var paused: Boolean = true

    /**
     * Null until the first click, which only records the time; only later clicks are compared
     * against it.
     */
    private var lastTabClickTime: Long? = null
    /**
     * Null until the first Back press, which only records the time and shows the hint toast.
     */
    private var lastBackPressTime: Long? = null
    /**
     * Time of the last red-packet or sign-in popup; showHiddenRedPopup waits 180 s after it. Both
     * onCreate and onResume reset it to 0, which lifts that wait.
     */
    private var lastRedPopupTime = 0L

    /**
     * Built once and reused, which works because its popup is shown with
     * isDestroyOnDismiss(false).
     */
    private var hiddenRedPopup: HiddenRedPopup? = null
    /**
     * Scope on the main dispatcher bound to this activity; onDestroy cancels it, which stops the
     * startup polling loop and any pending delayed sign-in.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_main)
        lastRedPopupTime = 0L
        // Must pair with the unregister in onDestroy; onGetMessage only receives TagMessage events
        // after this call.
        EventBus.getDefault().register(this)
        setupViewPager()
        TreasureUtils.getUserInfo()
        // Checks up to eight times, one second apart, whether VideoFragment.widgetAttached is
        // anything but false. Once it is, the loop waits 4444 ms more and then, on the main
        // thread, tries the new-user popup, running sign-in only if that popup was not shown. For
        // example, if the widget is attached at the third check, the popups run about 3 s + 4.444
        // s after start; if it is never attached within eight checks, nothing is shown.
        scope.launch(Dispatchers.IO) {

            // 1s延时
            for (index in 1..8) {
                delay(1000)

                if (VideoFragment.widgetAttached == false) continue
                delay(4444)

                withContext(Dispatchers.Main) {
                    // 新人红包
                    val newUserRedShow = showNewUserRedPopup()
                    if (!newUserRedShow) checkAndSignIn()
                }

                // Leaves the coroutine so the startup popups are attempted only once.
                return@launch

            }

        }

    }

    /**
     * Inflates one tab cell and picks its icon selector by fragment type; only PureHomeFragment
     * gets a label string, the other cases set empty text or keep the layout's default. The parent
     * is null because TabLayout attaches the view through setCustomView.
     */
    private fun createTabView(tab: Fragment): View {
        val tabView = LayoutInflater.from(this).inflate(R.layout.tab_view, null)
        val textView = tabView.findViewById<TextView>(R.id.tab_text)
        val imageView = tabView.findViewById<ImageView>(R.id.tab_icon)

        when (tab) {
            is VideoFragment -> {
                textView.text = ""
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_1)
            }

            is TaskFragment -> {
                // TaskFragment leaves the text from the layout untouched.
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_3)
            }

            is MorePlayFragment -> {
                textView.text = ""
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_user)

            }
            is NewsTabsFragment->{
                textView.text =  ""
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_5)

            }

            is MeFragment -> {
                textView.text =  ""
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_2)

            }

            is IdiomFragment -> {
                textView.text = ""
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_4)

            }

            is PureHomeFragment -> {
                textView.text = getString(R.string.pure_home_title)
                imageView.background = resources.getDrawable(R.drawable.selector_btm_tub_6)
            }
        }
        return tabView
    }
    // 签到, 红包提示
    private fun checkAndSignIn() = if (PureModeConfig.isActive) {

    } else {

        if (ResetConfig.isSignInToday) {
            // 今日已经签到
        } else {
            TaskManager.checkAndSignIn {
                lastRedPopupTime = System.currentTimeMillis()
                EventBus.getDefault().post(TagMessage("home_video_pause"))
                dialogShowing = true
                XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isDestroyOnDismiss(false)
                    .dismissOnBackPressed(false).
                    dismissOnTouchOutside(true)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(SignInPopup(this, true))
                    .show()
            }
        }
    }

    /**
     * Stops a second cutover ad load from starting while one is in flight; it is cleared on load
     * error, on close, or when the loaded slot is not an ActivityAdBase.
     */
    private var cutOverAdLoading = false
    // switch ad
    private fun checkCutOverEligibility() {
        if (PureModeConfig.isActive) return
        if (!NetworkUtils.isNetworkAvailable(App.context)) return
        if (CloudConfig.getCutOverConfig()?.config?.show == "0") return

        val first = CloudConfig.getCutOverConfig()?.config?.first?.toLong() ?: 0L
        val installTimeGap = System.currentTimeMillis() - AppConfig.installTime
        if (installTimeGap < first * 1000) {
            return
        }

        val time = CloudConfig.getCutOverConfig()?.config?.time?.toLong() ?: 0L
        if (System.currentTimeMillis() - ResetConfig.getAdShowTime("tab_switch_ad") < time * 1000) {
            return
        }

        val nums = CloudConfig.getCutOverConfig()?.config?.nums?.toInt() ?: 0
        if (nums == 0 || (ResetConfig.getAdShowNumber("tab_switch_ad") < nums)) {
            if (!cutOverAdLoading) {
                cutOverAdLoading = true
                loadCutOverAd()  // 切换广告
            }
        }
    }

    /**
     * Requests scene "cutover". If the activity is already destroyed when ads arrive, they are put
     * in AdLoader's cache under the empty key; otherwise the first slot is shown if it is an
     * ActivityAdBase. onAdClose stores the show time that the interval gate in
     * checkCutOverEligibility reads.
     */
    private fun loadCutOverAd() {
        val request = AdRequest.Builder(this).setScene("cutover").build()
        val adLoader = AdLoader(App.context)
        adLoader.loadAd("", request, object : AdCallback() {
            override fun onAdClick(ad: AdSlot) {
                super.onAdClick(ad)
                // A click on the ad clears dialogShowing, so the hidden red popup may show again.
                dialogShowing = false
            }

            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                if (this@MainActivity.isDestroyed) {
                    AdLoader.putCache("", ads)
                } else {
                    val adData = ads[0]
                    if (adData is ActivityAdBase) {
                        adData.showAd(this@MainActivity)
                        // Marks a dialog as showing so showHiddenRedPopup stays quiet;
                        // cutOverAdLoading stays true until onAdClose or onAdError.
                        dialogShowing = true
                    } else cutOverAdLoading = false
                }
            }

            override fun onAdError(code: Int, errorMsg: String) {
                cutOverAdLoading = false
            }

            override fun onAdClose(ad: AdSlot) {
                cutOverAdLoading = false
                ResetConfig.setAdShowTime("tab_switch_ad", System.currentTimeMillis())
            }
        })
    }


    /**
     * Tab order: home (PureHomeFragment in pure mode, else VideoFragment), then news, task and
     * more-play, each only outside pure mode and when its config show is not "0", and finally
     * MeFragment. A missing config counts as shown, because null != "0". For example, outside pure
     * mode with everything shown there are 5 tabs: Video, News, Task, MorePlay, Me; in pure mode
     * there are 2: PureHome and Me.
     */
    private fun setupViewPager() {
        val tabs = ArrayList<Fragment>()
        tabs.add(if (PureModeConfig.isActive) PureHomeFragment() else VideoFragment()) // pure home



        val newsTabConfig = CloudConfig.getNewsTabConfig()?.config // 资讯
        if (newsTabConfig?.show != "0") {
            if (!PureModeConfig.isActive) tabs.add(NewsTabsFragment())

        }

        val taskTabConfig = CloudConfig.getTaskTabConfig()?.config  // 任务
        // The centre tab image is visible exactly when the task tab was added.
        if (taskTabConfig?.show != "0" && !PureModeConfig.isActive) {
            tabs.add(TaskFragment())
            (getCachedView(R.id.iv_tab_center) as ImageView).visible()
        } else {
            (getCachedView(R.id.iv_tab_center) as ImageView).gone()
        }

        val morePlayConfig = CloudConfig.getMorePlay()?.config // more tab
        if (morePlayConfig?.show != "0") {
            if (!PureModeConfig.isActive) {
                tabs.add(MorePlayFragment())
            }
        }

        tabs.add(MeFragment())   // me tab

            // offscreenPageLimit of size minus one keeps every page attached, while
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible one.
            val adapter = TabPagerAdapter(
                tabs,
                supportFragmentManager
            )
            (getCachedView(R.id.view_pager) as ViewPager).adapter = adapter
            (getCachedView(R.id.view_pager) as ViewPager).offscreenPageLimit = tabs.size - 1

            for (index in tabs.indices) {
                (getCachedView(R.id.tab_layout) as TabLayout).addTab((getCachedView(R.id.tab_layout) as TabLayout).newTab().setCustomView(createTabView(tabs[index])))
            }

            // Outside pure mode this adds the status-bar and ad listener and gives the tab view at
            // index 1 onCenterTabClick as its click listener. Which fragment sits at index 1
            // depends on which optional tabs were added.
            if (!PureModeConfig.isActive) {
                (getCachedView(R.id.view_pager) as ViewPager).addOnPageChangeListener(TabPageChangeListener(tabs, this))
                (getCachedView(R.id.tab_layout) as TabLayout).getTabAt(1)?.view?.setOnClickListener { onCenterTabClick(it) }
            }

            (getCachedView(R.id.tab_layout) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Tab selection moves the pager without animation; the page listener below does
                // the reverse, so tabs and pages stay in step.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.position?.let { position ->
                        (getCachedView(R.id.view_pager) as ViewPager).setCurrentItem(position, false)
                    }

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })

            (getCachedView(R.id.view_pager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    (getCachedView(R.id.tab_layout) as TabLayout).selectTab((getCachedView(R.id.tab_layout) as TabLayout).getTabAt(position))
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
    }

     // hidden red packet popup
    private fun showHiddenRedPopup() {
        // The hidden popup needs the activity resumed, more than 180 s since the last red popup
        // and no other dialog showing. For example, a sign-in popup at t=0 blocks it until
        // t=180001 ms.
        if (paused) return

        if (System.currentTimeMillis() - lastRedPopupTime <= 180_000) return

        if (dialogShowing) return

        if (hiddenRedPopup == null) {
            hiddenRedPopup = HiddenRedPopup(this)

        }

        EventBus.getDefault().post(TagMessage("home_video_pause"))
        dialogShowing = true
        XPopup.Builder(this)
            .hasShadowBg(false)
            .isDestroyOnDismiss(false)
            .dismissOnBackPressed(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(hiddenRedPopup!!)
            .show()
    }

    /**
     * 展示新人红包弹窗
     */
    private fun showNewUserRedPopup(): Boolean {
        // The return value tells the startup loop whether to skip sign-in. It returns false in
        // pure mode, when the new-user red packet flag in AppConfig is set, or when task 6 is
        // unavailable.
        if (PureModeConfig.isActive) return false

        if (AppConfig.isNewUserRedPocket) return false

        if (!TaskManager.isTaskAvailable(6)) return false

        EventBus.getDefault().post(TagMessage("home_video_pause"));
        lastRedPopupTime = System.currentTimeMillis()
        XPopup.Builder(this)
            .hasShadowBg(false)
            .enableDrag(false)
            .isDestroyOnDismiss(false).dismissOnTouchOutside(true).popupAnimation(PopupAnimation.NoAnimation).asCustom(
            NewUserRedPopup(this)
        ).show()

        return true
    }

    /**
     * 底部Tab点击事件
     */
    private fun onCenterTabClick(view: View?) {
        // Detects a double tap: two clicks within 1000 ms post refresh_news_tab. For example,
        // clicks at t=0 and t=800 refresh; clicks at t=0 and t=1500 only restart the timing.
        if (lastTabClickTime == null) {
            lastTabClickTime = System.currentTimeMillis()
            return
        }
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastTabClickTime!! > 1000) {
            lastTabClickTime = System.currentTimeMillis()
            return
        } else {
            EventBus.getDefault().post(TagMessage("refresh_news_tab", null))
            lastTabClickTime = System.currentTimeMillis()
            return
        }
    }

    override fun onBackPressed() {

        // While notification permission is missing, the exit dialog is not disabled and pure mode
        // is off, every Back press shows the permission prompt and never exits.
        if (!GetPermissionUtil().checkHaveNotifyPermission(this) &&
            CloudConfig.getExitDialog()?.config?.show != "0" &&
            !PureModeConfig.isActive
        ) {
            XPopup.Builder(this)
                .popupWidth(DensityUtil.getScreenSize(this).x)
                .asCustom(OpenNotifyPopup(this))
                .show()
            return
        }

        // A second press within 2000 ms exits. For example, presses at t=0 and t=1500 exit;
        // presses at t=0 and t=2500 show the hint again and restart the window.
        if (lastBackPressTime == null) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showShort("再按一次退出")
        } else {
            val nowTime = System.currentTimeMillis();
            if (nowTime - lastBackPressTime!! > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.showShort("再按一次退出")
            } else {
                super.onBackPressed()
            }
        }

    }

    /**
     * fragment 切换
     */
    internal class TabPagerAdapter(
        private val list: ArrayList<Fragment>,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Serves the prebuilt list, so the pager always gets the same fragment instances built in
         * setupViewPager.
         */
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

    }

    /**
     * dialogShowing lives in the companion object and outlives this activity, so it is reset here
     * along with the bus registration and the scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        scope.cancel()
        dialogShowing = false
    }

    /**
     * Dispatches on the message tag; the content for "tab_change" is cast to Int and used as the
     * page index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TagMessage) {
        if (msg.matchesTag("tab_change")) {
            val newPosition = msg.contentForTag("tab_change") as Int
            (getCachedView(R.id.view_pager) as ViewPager).setCurrentItem(newPosition, false)
        } else if (msg.matchesTag("show_hidden_red")) {
            showHiddenRedPopup()
        } else if (msg.matchesTag("new_user_red_complete")) {
            // 新人红包完成，尝试签到
            scope.launch (Dispatchers.Main){
                // Waits 5 s after the new-user red packet is finished before trying sign-in; this
                // is cancelled if the activity is destroyed first.
                delay(5000) // 延迟5秒
                checkAndSignIn()
            }
        } else if (msg.matchesTag("HAVE_FINISHED_DAY_TASK")) {
            // coinTipPending lets the coin tip icon be shown at most once for each activity
            // instance.
            if (coinTipPending == false) return
            coinTipPending = false
            dayTaskFinished = true
            (getCachedView(R.id.iv_have_coin_tip) as ImageView).visible()
        }

    }
    /**
     * Starts true at construction; onGetMessage sets it to false the first time
     * HAVE_FINISHED_DAY_TASK arrives.
     */
    private var coinTipPending = true

    companion object {
        /**
         * Companion fields are static, so their values are shared by every MainActivity instance
         * in the process.
         */
        var lastDrawAdTime = 0L
        var dayTaskFinished = true
        /**
         * Set when a sign-in, hidden red popup or cutover ad is shown, and read by
         * showHiddenRedPopup; an ad click and onDestroy clear it.
         */
        var dialogShowing = false
    }

    /**
     * Fragment切换事件监听
     */
    internal class TabPageChangeListener(
        var list: ArrayList<Fragment>,
        var activity: MainActivity
    ) : ViewPager.OnPageChangeListener {

        /**
         * Runs on every scroll frame and, on Android R and below, makes the status bar transparent
         * when the page at the scroll position is one of the listed fragment types.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val f = list[position]
            // statusbar
            if (f is VideoFragment) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )

            } else if (f is NewsTabsFragment) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )

            } else if (f is TaskFragment) {


                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )

            } else if (f is MorePlayFragment) {


                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )
            } else if (f is MeFragment) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )

            } else if (f is IdiomFragment) {


                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    StatusBarHelper.setColor(
                        activity, Color.TRANSPARENT
                    )

            }
        }

        override fun onPageSelected(position: Int) {
            // Only a real change after the first selection counts as a tab switch for the ad
            // check.
            if (activity.currentTab != position && activity.currentTab != -1) {
                activity.checkCutOverEligibility()  // switch tab
            }

            // Reaching the page at index 2 hides the coin tip if it is visible, whichever fragment
            // sits there.
            if (position == 2 && (activity.getCachedView(R.id.iv_have_coin_tip) as ImageView).visibility == View.VISIBLE) {
                (activity.getCachedView(R.id.iv_have_coin_tip) as ImageView).gone()
            }

            activity.currentTab = position
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Returns the cached view if there is one; otherwise it looks the view up and caches it when
     * it is found.
     */
    fun getCachedView(id: Int): View? {

        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onPause() {
        super.onPause()
        // Blocks the hidden red popup while the activity is in the background.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Clearing the timestamp lets a show_hidden_red message open the popup right after
        // returning to the screen.
        lastRedPopupTime = 0L
        paused = false
    }
}
