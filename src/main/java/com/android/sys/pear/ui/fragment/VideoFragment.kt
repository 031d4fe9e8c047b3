/*
 * Hosts a vertical short-video feed widget from the content SDK, overlays reward and withdraw
 * controls, and inserts draw-style ads between videos. The feed listener drives most of the logic:
 * page changes advance the shared drawPosition counter and decide when to preload or show an ad,
 * and the first successful feed request starts the withdraw marquee. drawPosition and
 * lastSyncedPosition feed syncDrawPosition, which adds newly reached pages to
 * BusinessConfig.videoPlayNumber on pause and refresh. EventBus messages, registered for the
 * view's lifetime, pause or resume playback, refresh the coin label and re-check the withdraw
 * guide. The circle Lottie animation counts its passes into circle_tv, and a "3/3" label unlocks
 * the circle reward popup.
 */
package com.android.sys.pear.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.coin.WithdrawInfo
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.treasure.ui.CircleRedPopup
import com.android.sys.pear.treasure.ui.CoinRequestPopup
import com.android.sys.pear.treasure.ui.LoadRewardAdPopup
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.uitls.GuideView
import com.android.sys.pear.uitls.SlideContainer
import com.android.sys.pear.uitls.gone
import com.android.sys.pear.uitls.invisible
import com.android.sys.pear.uitls.setLimitClickListener
import com.android.sys.pear.uitls.visible
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget

import app.ad.listener.AdCallback
import ads.mediation.show.AdSlot
import ads.mediation.show.DrawExpressAd
import app.ad.request.AdRequest
import shared.core.biz.app.dp.DpSdkState
import shared.core.biz.app.dp.DpWidgetFactory
import app.event.TagMessage
import app.store.BusinessConfig
import app.store.PureModeConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import lib.app.core.feature.track.EventTracker
import adsdk.core.common.util.DensityUtil
import com.lxj.xpopup.XPopup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragment : Fragment(), View.OnClickListener {

    /**
     * Feed widget from DpWidgetFactory; it stays null until the SDK reports ready, so every use is
     * null-safe.
     */
    private var drawWidget: IDPWidget? = null
    /**
     * Withdraw marquee animator. It is created once, inside the first successful feed request, and
     * only when the bullet view is not GONE and withdrawInfoList has entries.
     */
    private var marqueeAnimator: ValueAnimator? = null
    /**
     * Filled asynchronously by loadBulletScreenData; the marquee reads it by index each time a
     * pass starts.
     */
    var withdrawInfoList: List<WithdrawInfo>? = null
    /**
     * Slide-down animation for tip_tv. It is created lazily, five seconds after the circle
     * animation first starts.
     */
    private var tipAnimator: ValueAnimator? = null
    private var tipTextView: TextView? = null
    /**
     * Highest drawPosition already added to BusinessConfig.videoPlayNumber, so each page is
     * counted once.
     */
    private var lastSyncedPosition = 0

    /**
     * Built on first access and anchored to lav_circle, so it must not be touched before the view
     * exists.
     */
    private val guideView: GuideView by lazy {
        GuideView.Builder.newInstance(context)
            .setTargetView(view?.findViewById<LottieAnimationView>(R.id.lav_circle))
            .setDirction(GuideView.Direction.RIGHT_TOP)
            .setCustomGuideView(layoutInflater.inflate(R.layout.layout_guide_2, null))
            .setOnclickExit(true)
            .build()
    }

    /**
     * Inflates with no parent, so the root's layout params come from the layout file rather than
     * from container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_video, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so every handler that calls
        // requireView runs while a view exists.
        EventBus.getDefault().register(this)
        // Creates and attaches the feed widget now, or keeps retrying every 100 ms until the SDK
        // is ready.
        initDrawWidget()
        initViews()
        bindTouchListener(requireView().findViewById(R.id.fl_draw_container))
        recordInteractionTime()
        // Runs after initViews so that hiding the circle can also cancel the animation initViews
        // just started.
        updateViewVisibility()
        // The request's success flag is ignored; whatever data arrives replaces withdrawInfoList.
        loadBulletScreenData()
    }

    override fun onResume() {
        super.onResume()
        EventTracker.track("video_index", "page_show" to "show")
        // Resumes what onPause paused: the circle animation and both animators.
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).resumeAnimation()
        tipAnimator?.resume()
        marqueeAnimator?.resume()

        // Attaches the widget fragment a second time, once per process, because widgetAttached is
        // a companion flag that this class never resets.
        if (!widgetAttached && drawWidget != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.video_fl, drawWidget!!.fragment)
                .commitNow()
            widgetAttached = true
        }

        // There are three cases for an existing marquee. With the bullet switch off, it is paused
        // and hidden. With the switch on and the marquee never started, for example because
        // onDPRequestSuccess created it while the switch was off, it is started. Otherwise it is
        // shown and resumed.
        val animator = marqueeAnimator
        if (animator != null) {
            if (!UserConfig.isOpenPullet) {
                animator.pause()
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.GONE
            } else if (UserConfig.isOpenPullet && !animator.isStarted) {
                animator.start()
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.VISIBLE
                animator.resume()
            }
        }
        // Re-checks the guide conditions, because coins and circle counts may have changed while
        // the fragment was away.
        showWithdrawGuide()
        // A dialog that is open over the activity keeps the feed and the circle paused even though
        // the fragment is resumed.
        if (MainActivity.dialogShowing) {
            pausePlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).pauseAnimation()
        drawWidget?.pause()
        marqueeAnimator?.pause()
        tipAnimator?.pause()
        // Counts pages reached since the last sync into videoPlayNumber, without resetting the
        // counters.
        syncDrawPosition {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the visibility change to the widget's own fragment, which is a child of this
        // fragment and is not notified automatically.
        drawWidget?.fragment?.onHiddenChanged(hidden)
    }

    /**
     * Delivered on the main thread, so the view calls below are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TagMessage) {
        if (msg.matchesTag("refresh_user_coin_count")) {
            requireView().findViewById<TextView>(R.id.coin_tv).text = UserConfig.coinText
        }
        // Playback resumes only while this fragment is resumed; a pause request is honoured in any
        // state.
        if (msg.matchesTag("home_video_play") && isResumed) {
            drawWidget?.resume()
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).resumeAnimation()
            tipAnimator?.resume()
        }
        if (msg.matchesTag("home_video_pause")) {
            pausePlayback()
        }
        if (msg.matchesTag("user_finished_circle")) {
            showWithdrawGuide()
        }
    }

    /**
     * Resets the companion counters only when the fragment itself is destroyed, not when its view
     * is, so they outlive view re-creation.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawPosition = 0
        lastSyncedPosition = 0
    }

    private fun initViews() {
        tipTextView = view?.findViewById(R.id.tip_tv)
        val circleView = requireView().findViewById<LottieAnimationView>(R.id.lav_circle)
        circleView.setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_circle_tip).setOnClickListener(this)
        val text = ""
        // Both spans clamp their bounds to the text length with minOf, so setSpan never gets an
        // index past the end of the text.
        requireView().findViewById<TextView>(R.id.tv_circle_tip).text = SpannableStringBuilder(text).apply {
            setSpan(ForegroundColorSpan(Color.RED), minOf(3, length), minOf(9, length), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.2f), minOf(3, length), minOf(9, length), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        requireView().findViewById<ConstraintLayout>(R.id.video_balance_cl).setOnClickListener(this)
        requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.coin_tv).text = UserConfig.coinText

        circleView.playAnimation()
        // Tracks passes of the circle animation. Start shows "0/3", each repeat shows the pass
        // number, and a natural end shows "3/3". That final label is what onClick checks before
        // opening the circle reward.
        circleView.addAnimatorListener(object : AnimatorListenerAdapter() {
            private var repeatCount = 0
            // Lottie also reports an end after a cancel (which cancelAnimation() below would repeat
            // without end): only a circle that ran out is a finished circle
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator?) {
                cancelled = true
            }

            // On each start, waits five seconds and then runs the tip slide. The tip animator is
            // built on the first of these runs and reused afterwards.
            override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
                requireView().findViewById<TextView>(R.id.circle_tv).text = "0/3"
                Handler().postDelayed({
                    if (tipAnimator == null && tipTextView != null) {
                        // Slides tip_tv 120 px down from its current y over three seconds, showing
                        // it on every frame and hiding it again at the end.
                        tipAnimator = ValueAnimator.ofFloat(tipTextView!!.y, tipTextView!!.y + 120f).apply {
                            addUpdateListener {
                                tipTextView!!.visible()
                                tipTextView!!.y = it.animatedValue as Float
                            }
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    super.onAnimationEnd(animation)
                                    tipTextView!!.invisible()
                                }
                            })
                            duration = 3000
                        }
                    }
                    tipAnimator?.start()
                }, 5000L)
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Reset before the cancel check, so the next run counts from zero whether this end
                // was natural or came from a cancel.
                repeatCount = 0
                if (cancelled) {
                    cancelled = false
                    return
                }
                super.onAnimationEnd(animation)
                // Stops the circle. The cancel this triggers sets the cancelled flag, so the extra
                // end Lottie reports afterwards returns early.
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
                // With circleFinishNum at 2 or more, the done icon replaces the tip and guide.
                // Below 2, the tip and guide are shown and the done icon hidden.
                if (SignInConfig.circleFinishNum >= 2) {
                    requireView().findViewById<TextView>(R.id.tv_circle_tip).gone()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle_guide).gone()
                    requireView().findViewById<ImageView>(R.id.iv_circle_done).visible()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_circle_tip).visible()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle_guide).visible()
                    requireView().findViewById<ImageView>(R.id.iv_circle_done).gone()
                }
                requireView().findViewById<TextView>(R.id.circle_tv).text = "3/3"
            }

            override fun onAnimationRepeat(animation: Animator?) {
                super.onAnimationRepeat(animation)
                // The first repeat shows "1/3" and the second "2/3". Each repeat also restarts the
                // tip slide five seconds later, if the tip animator exists by then.
                repeatCount++
                requireView().findViewById<TextView>(R.id.circle_tv).text = "$repeatCount/3"
                Handler().postDelayed({
                    tipAnimator?.start()
                }, 5000L)
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_draw).setLimitClickListener(2000L) {
            onTimedVideoRequest()
        }
    }

    private fun loadBulletScreenData() {
        HttpManager.getWithdrawInfo { success, data ->
            withdrawInfoList = data
        }
    }

    private fun initDrawWidget() {
        // Polls every 100 ms until the SDK is ready. If the view is already gone, postDelayed is
        // skipped and the polling stops.
        if (!DpSdkState.instance.isReady) {
            view?.postDelayed({ initDrawWidget() }, 100)
            return
        }

        val adParams = DPWidgetDrawParams.obtain()
            .adOffset(0)
            .drawContentType(3)
            .hideClose(true, null)
            .drawChannelType(2)
            .hideFollow(true)
            .hideChannelName(true)
            .listener(object : IDPDrawListener() {
                override fun onDPRequestStart(map: Map<String, Any>?) {
                }

                override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
                    // The GONE check means that updateViewVisibility hiding the bullet view
                    // prevents the marquee from ever being created.
                    if (marqueeAnimator == null && requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility != View.GONE && !withdrawInfoList.isNullOrEmpty()) {
                        // Moves the bullet view from its current x to the screen's right edge over
                        // ten seconds, and restarts on every end, so it loops.
                        val valueAnimator = ValueAnimator.ofFloat(requireView().findViewById<TextView>(R.id.tv_bullet_screen).x, DensityUtil.getScreenSize(App.context).x.toFloat())
                        valueAnimator.addUpdateListener {
                            requireView().findViewById<TextView>(R.id.tv_bullet_screen).x = it.animatedValue as Float
                        }
                        // Index of the entry shown on the next pass; it is captured by the
                        // listener and wraps around the list.
                        var index = 0
                        valueAnimator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                valueAnimator.start()
                            }

                            override fun onAnimationStart(animation: Animator?) {
                                super.onAnimationStart(animation)
                                val name = withdrawInfoList?.getOrNull(index)?.name ?: ""
                                val cash = withdrawInfoList?.getOrNull(index)?.cash ?: ""
                                val text = "" + name + "" + cash + ""
                                requireView().findViewById<TextView>(R.id.tv_bullet_screen).text = SpannableStringBuilder(text).apply {
                                    // The yellow span's start and end are clamped to the text
                                    // length, so a short name or cash value cannot push setSpan
                                    // out of range.
                                    setSpan(ForegroundColorSpan(Color.YELLOW), minOf(6 + name.length, length), minOf(6 + name.length + cash.length, length), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                                // Wraps after the last entry. With three entries, index goes 0, 1,
                                // 2; then ++index makes 3, which is greater than 2, so it becomes
                                // 0.
                                if (++index > (withdrawInfoList?.size ?: 0) - 1) {
                                    index = 0
                                }
                            }
                        })
                        valueAnimator.duration = 10000

                        marqueeAnimator = valueAnimator
                        // With the bullet switch off, the marquee is kept but not started;
                        // onResume starts it later if the switch is on by then.
                        if (UserConfig.isOpenPullet) {
                            marqueeAnimator?.start()
                            tipAnimator?.start()
                        }
                    }
                }

                override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
                }

                override fun onDPClose() {
                }

                override fun onDPVideoOver(map: Map<String, Any>) {
                }

                override fun onDPVideoPlay(map: Map<String, Any>) {
                }

                override fun onDPVideoPause(map: Map<String, Any>) {
                }

                override fun onDPVideoContinue(map: Map<String, Any>) {
                }

                override fun onDPPageChange(position: Int) {
                    // Records one more than the furthest page reached, so scrolling back does not
                    // lower it. Reaching page 4 sets drawPosition to 5, and a later visit to page
                    // 2 leaves it at 5.
                    if (position >= drawPosition) drawPosition = position + 1
                    val config = CloudConfig.drawAdConfig?.config
                    // Ads are skipped when the cloud config is missing or its show flag is "0".
                    // The per-user cap defaults to 30 when num is absent or is not a number.
                    val adEnabled = config?.show ?: "0"
                    if (adEnabled == "0") return
                    val adLimit = config?.num ?: "30"
                    if (SignInConfig.drawAdShowNum >= (adLimit.toIntOrNull() ?: 30)) return
                    // Before any draw ad has been shown, the fifth page starts a preload if
                    // nothing is cached, and every page from the tenth on asks for an ad to show.
                    // onAdLoaded clears isFirstDrawAd, which ends this phase.
                    if (SignInConfig.isFirstDrawAd) {
                        if (drawPosition >= 5 && !AdLoader.hasValidCache("")) {
                            loadDrawAd(true)
                        }
                        if (drawPosition >= 10) {
                            loadDrawAd(false)
                        }
                    } else {
                        // After the first ad, one is requested once more time than the configured
                        // gap has passed since lastDrawAdTime. The gap is in seconds and defaults
                        // to 300, so with the default an ad is requested on the first page change
                        // after 300,000 ms.
                        val interval = System.currentTimeMillis() - MainActivity.lastDrawAdTime
                        val delay = (config?.time?.toIntOrNull() ?: 300) * 1000L
                        when {
                            interval > delay -> loadDrawAd(false)
                            interval - delay > 30000L && !AdLoader.hasValidCache("") -> loadDrawAd(true)
                        }
                    }
                }

                override fun onDPRefreshFinish() {
                    // A feed refresh counts the pages reached so far and then restarts both
                    // counters from zero for the new list.
                    syncDrawPosition {
                        drawPosition = 0
                        lastSyncedPosition = 0
                    }
                }

                override fun onDPVideoCompletion(map: Map<String, Any>) {
                    // Each completed video posts show_hidden_red while task 14 is available.
                    if (TaskManager.isTaskAvailable(14)) EventBus.getDefault().post(TagMessage("show_hidden_red"))
                }

                override fun onDPClickAvatar(map: Map<String, Any>) {
                }

                override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
                }

                override fun onDPClickComment(map: Map<String, Any>) {
                }

                override fun onDPClickAuthorName(map: Map<String, Any>) {
                }

                override fun onDPClickShare(map: Map<String, Any>?) {
                }
            })

        drawWidget = DpWidgetFactory.getFactory().createWidget(adParams)
        drawWidget?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.video_fl, it.fragment)
                .commitNow()
        }
    }

    private fun syncDrawPosition(onUpdate: () -> Unit) {
        // Adds only pages not yet counted. With drawPosition 7 and lastSyncedPosition 3,
        // videoPlayNumber grows by 4 and lastSyncedPosition becomes 7; a second call before
        // another page change adds nothing.
        if (drawPosition > lastSyncedPosition) {
            BusinessConfig.videoPlayNumber += (drawPosition - lastSyncedPosition)
            lastSyncedPosition = drawPosition
        }
        // Runs after the count, so a reset in onUpdate cannot drop pages that were not yet
        // counted. The change message is posted even when nothing was added.
        onUpdate()
        EventBus.getDefault().post(TagMessage("video_play_change", null))
    }

    private fun loadDrawAd(isPreload: Boolean) {
        val adRequest = AdRequest.Builder(activity).setScene("draw_video").build()
        if (isPreload) {
            AdLoader(App.context).preload("", adRequest)
        } else {
            val config = CloudConfig.drawAdConfig?.config
            // Ads that arrive after this job has completed are cached instead of shown
            val timeoutJob = GlobalScope.launch(Dispatchers.Main) {
                delay((config?.timeout?.toLongOrNull() ?: 15) * 1000L)
            }
            AdLoader(App.context).loadAd("", adRequest, object : AdCallback() {
                override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                    val ad = ads[0]
                    val activity = this@VideoFragment.activity
                    // A late ad, or one that arrives after the activity is destroyed, goes into
                    // the cache instead of being shown.
                    if (activity?.isDestroyed == true || timeoutJob.isCompleted) {
                        AdLoader.putCache("", ads)
                        return
                    }

                    // Only a DrawExpressAd is rendered, into the cleared fl_draw_container, which
                    // bindTouchListener lets the user swipe away.
                    this@VideoFragment.activity?.let {
                        if (ad is DrawExpressAd) {
                            requireView().findViewById<SlideContainer>(R.id.fl_draw_container).visibility = View.VISIBLE
                            requireView().findViewById<SlideContainer>(R.id.fl_draw_container).removeAllViews()
                            ad.render(requireView().findViewById(R.id.fl_draw_container), it)
                        }
                    }
                    // Leaving the first-ad phase switches onDPPageChange to time-based ads; the
                    // show count is checked against the configured cap.
                    SignInConfig.isFirstDrawAd = false
                    SignInConfig.drawAdShowNum++
                    drawWidget?.pause()
                }

                override fun onAdError(code: Int, errorMsg: String) {
                }

                override fun onAdClick(ad: AdSlot) {
                    super.onAdClick(ad)
                    // Hides the ad container after a click, uncovering the feed.
                    requireView().findViewById<SlideContainer>(R.id.fl_draw_container).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Starts the ad timer from view creation once the first ad has been shown, so a new view waits
     * the full gap before its first ad.
     */
    private fun recordInteractionTime() {
        if (!SignInConfig.isFirstDrawAd) {
            MainActivity.lastDrawAdTime = System.currentTimeMillis()
        }
    }

    private fun updateViewVisibility() {
        val balanceShow = CloudConfig.balanceConfig?.config?.show ?: "0"
        val rewardDisabled = PureModeConfig.isActive

        // Task 2 gates the circle reward, and task 3 gates the timed-video button.
        if (!TaskManager.isTaskAvailable(2)) {
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).gone()
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
        }
        if (!TaskManager.isTaskAvailable(3)) {
            requireView().findViewById<ImageView>(R.id.iv_draw).visibility = View.GONE
        }
        // Hides the balance and the bullet view when the balance config is off or missing, or when
        // pure mode is active.
        if (balanceShow == "0" || rewardDisabled) {
            requireView().findViewById<ConstraintLayout>(R.id.video_balance_cl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.GONE
        }
    }

    private fun pausePlayback() {
        drawWidget?.pause()
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).pauseAnimation()
        tipAnimator?.pause()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListener(view: ViewGroup) {
        // Y of the gesture's first move event; a release more than 10px away from it hides the
        // container, and the release ends the gesture
        var locationY: Float? = null
        // Returns true for every event, so the container consumes all touches while it is visible.
        // A first move at y 400 and a release at 380 give 20 px, which hides the ad, restarts the
        // ad timer and resumes the feed. A release at 405 gives 5 px and leaves the ad in place.
        view.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (locationY == null) locationY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    locationY?.let {
                        val deltaY = abs(event.y - it)
                        if (deltaY > 10) {
                            view.visibility = View.GONE
                            MainActivity.lastDrawAdTime = System.currentTimeMillis()
                            drawWidget?.resume()
                        }
                    }
                    locationY = null
                }
            }
            true
        }
    }

    /**
     * Opens the reward-ad popup, which leads into the coin request chain, only while the fragment
     * is attached to an activity.
     */
    private fun onTimedVideoRequest() {
        EventTracker.track("video_index", "action" to "video_award")
        EventTracker.track("video_reward", "source" to "index")
        activity?.let {
            showLoadRewardAdPopup(it)
        }
    }

    /**
     * Returns early when the fragment is detached.
     */
    private fun showCircleRedPopup() {
        if (context == null) return
        XPopup.Builder(context!!)
            .popupWidth(DensityUtil.getScreenSize(App.context).x)
            .asCustom(CircleRedPopup(context as Activity, object : TaskManager.TaskCallback {
                // After the coins are granted, hides the tip, guide and done icons and restarts
                // the circle. The cancel is skipped through the cancelled flag, and the new start
                // resets the label to "0/3".
                override fun onCoinGranted(coins: Int) {
                    EventTracker.track("circle_windows", "money" to coins.toString())
                    EventTracker.track("money_receive", "source" to "circle")
                    requireView().findViewById<TextView>(R.id.tv_circle_tip).gone()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle_guide).gone()
                    requireView().findViewById<ImageView>(R.id.iv_circle_done).gone()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle).playAnimation()
                }

                override fun onFailed() {
                }
            }))
            .show()
    }

    private fun showLoadRewardAdPopup(activity: Activity) {
        // A completed reward ad hands its id, eCPM and transaction id to CoinRequestPopup as task
        // type 3.
        val popup = LoadRewardAdPopup(activity, "", "video_reward", object : LoadRewardAdPopup.RewardCallback {
            override fun onRewarded(adId: String, ecpm: Double, transId: String?) {
                val params = ObtainCoinParams(3, adId, ecpm, transId)
                showCoinRequestPopup(activity, 3, params)
            }
        })
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .asCustom(popup)
            .show()
    }

    private fun showCoinRequestPopup(activity: Activity, taskType: Int, params: ObtainCoinParams) {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .asCustom(CoinRequestPopup(activity, taskType, params, object : TaskManager.TaskCallback {
                override fun onCoinGranted(coins: Int) {
                    EventTracker.track("video_reward", "money" to coins.toString())
                }

                override fun onFailed() {
                }
            }))
            .show()
    }

    private fun showWithdrawGuide() {
        val guideShow = CloudConfig.withdrawGuide?.config?.show ?: "0"
        // The guide appears only when all four conditions hold: the cloud flag is not "0", the
        // user flag is still set, circleFinishNum is at least 4 and the user has at least 9900
        // coins. With 9899 coins it stays hidden.
        val meetsConditions = SignInConfig.circleFinishNum >= 4 && UserConfig.userCoin >= 9900
        if (guideShow == "0" || (!UserConfig.isShowWithdrawGuideVideo) || !meetsConditions) {
            requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).gone()
            requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).gone()
        } else {
            EventTracker.track("withdraw_guide", "page_show" to "show")
            requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).visible()
            requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).visible()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_circle_tip -> {
                showCircleRedPopup()
                EventTracker.track("video_index", "action" to "circle_award")
            }

            // All three withdraw entries switch to tab 4. If the guide hand was visible, the click
            // is tracked as a guide click and the guide is turned off for good.
            R.id.lav_hand_withdraw, R.id.iv_wechat_withdraw, R.id.video_balance_cl -> {
                EventTracker.track("video_index", "action" to "withdraw")
                EventBus.getDefault().post(TagMessage("tab_change", 4))
                if (requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).visibility == View.VISIBLE) {
                    EventTracker.track("withdraw_guide", "action" to "withdraw")
                    UserConfig.isShowWithdrawGuideVideo = false
                }
            }

            R.id.lav_circle -> {
                // The circle opens its reward only after a natural end has set the label to "3/3";
                // taps while it is still running do nothing.
                if (requireView().findViewById<TextView>(R.id.circle_tv).text == "3/3") {
                    showCircleRedPopup()
                    EventTracker.track("video_index", "action" to "circle_award")
                }
            }
        }
    }

    companion object {
        val TAG = "VideoFragment"
        /**
         * Furthest page reached plus one. It is shared across instances, raised in onDPPageChange,
         * and reset on refresh and in onDestroy.
         */
        var drawPosition = 0
        /**
         * Set to true in onResume once the widget fragment has been attached there.
         */
        var widgetAttached = false
            private set
        /** The synthetic-view cache this cleared no longer exists: nothing to clear. */
        fun clearViewCache() {}
    }
}
