/*
 * Runs a daily lucky-card page: nine card images, a remaining-count label, an optional native ad
 * and reward videos that credit coins through MorePlayPresenter. onCreate asks the presenter for
 * missions, and onMissionLoaded keeps the act_type 8 mission as the main one and the act_type 4
 * mission as the side one. A card tap checks the daily limit and starts a CoinAnimHelper
 * animation, with this activity passed as the CardClickListener; handleOpenPacket then either
 * shows a full-page dialog or asks the presenter to credit the main mission. Presenter replies
 * open result dialogs, and dialog callbacks either start a reward video whose data is sent with a
 * second credit request or reset the card, clicking a random card 2 s later in auto mode.
 */
package com.android.sys.pear.moreplay

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.moreplay.bean.ActiveMissionDetailResp
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import com.android.sys.pear.moreplay.dialog.CoinSingleDialogFragment
import com.bytedance.msdk.api.format.TTMediaView
import core.common.mvp.base.BaseMvpActivity
import core.common.mvp.base.PresenterArgs
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import ads.mediation.show.RewardAdWrapper
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import core.common.module.feature.moreplay.MorePlayView
import core.common.module.feature.moreplay.anim.CoinAnimHelper
import core.common.module.feature.moreplay.anim.CardClickListener
import core.common.module.feature.moreplay.dialog.CoinIncomeLottieDialogFragment
import sdk.app.main.core.reward.callback.CoinCallback
import core.common.module.feature.moreplay.dialog.AdDoubleListener
import core.common.module.feature.moreplay.dialog.FpLottieDialogFragment
import core.common.module.feature.moreplay.dialog.GainCoinDialogFragment
import core.common.module.feature.moreplay.dialog.LoadingDialogFragment
import core.common.module.feature.moreplay.dialog.PockMissionListener
import lib.app.core.feature.track.EventTracker
import ui.widget.toast.CustomToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Random

class MorePlayLuckyActivity : BaseMvpActivity<MorePlayView, MorePlayPresenter>(), View.OnClickListener, CardClickListener, PockMissionListener, MorePlayView, CoinCallback, AdDoubleListener {

    /**
     * Mission with act_type 8; the plain card open credits this one.
     */
    private var mainMission: ActiveMissionDetailResp? = null
    /**
     * Mission with act_type 4; its act_group_rule steps set stepTotal, and the pock reward video
     * credits it.
     */
    private var sideMission: ActiveMissionDetailResp? = null

    /**
     * Sum of every step in the side mission's act_group_rule; every stepTotal-th open shows the
     * full-page dialog instead of crediting coins.
     */
    private var stepTotal: Int = 0
    /**
     * Combined used_count of both missions, recomputed by updateTotals; handleOpenPacket also
     * raises it locally before the server replies.
     */
    private var usedCount: Int = 0


    /**
     * Combined day_limit of both missions; taps are refused once usedCount reaches it.
     */
    private var dayLimitTotal: Int = 0

    /**
     * Card tapped last; CoinAnimHelper uses it again whenever the card is reset after a failure or
     * a closed dialog.
     */
    private var clickedView: View? = null

    /**
     * Blocks a second card tap while one is in progress; only handleOpenPacket with open false
     * clears it.
     */
    private var isClicking = false

    /**
     * When true, closing a result dialog taps a random card after 2 s, so draws repeat until the
     * daily limit stops them.
     */
    private var isAutoMode = false

    /**
     * Coin-crediting animation dialog, kept so the presenter replies can dismiss it.
     */
    private var coinIncomeDialog: CoinIncomeLottieDialogFragment? = null
    override fun createPresenter(args: PresenterArgs?) = MorePlayPresenter(this)

    /**
     * The nine cards in order 1 to 9, filled in onCreate; auto mode picks one of them by random
     * index.
     */
    private val luckyViews: MutableList<View> = ArrayList()

    /**
     * Each getter below runs findViewById on every access, so no view is cached across calls.
     */
    private val ll_native_ad: LinearLayout get() = findViewById(R.id.ll_native_ad)
    private val fl_native_ad: FrameLayout? get() = findViewById(R.id.fl_native_ad)
    private val iv_lucky_1: ImageView get() = findViewById(R.id.iv_lucky_1)
    private val iv_lucky_2: ImageView get() = findViewById(R.id.iv_lucky_2)
    private val iv_lucky_3: ImageView get() = findViewById(R.id.iv_lucky_3)
    private val iv_lucky_4: ImageView get() = findViewById(R.id.iv_lucky_4)
    private val iv_lucky_5: ImageView get() = findViewById(R.id.iv_lucky_5)
    private val iv_lucky_6: ImageView get() = findViewById(R.id.iv_lucky_6)
    private val iv_lucky_7: ImageView get() = findViewById(R.id.iv_lucky_7)
    private val iv_lucky_8: ImageView get() = findViewById(R.id.iv_lucky_8)
    private val iv_lucky_9: ImageView get() = findViewById(R.id.iv_lucky_9)
    private val iv_lucky_back: ImageView get() = findViewById(R.id.iv_lucky_back)
    private val iv_lucky_mode: ImageView get() = findViewById(R.id.iv_lucky_mode)
    private val tv_lucky_mode: TextView get() = findViewById(R.id.tv_lucky_mode)
    private val view_lucky_anim: View get() = findViewById(R.id.view_lucky_anim)
    private val tv_remain_count: TextView get() = findViewById(R.id.tv_remain_count)

    /**
     * Requests one native ad 340 wide, with height 0, and renders the first ad returned into the
     * page's ad area.
     */
    private fun loadNativeAd() {
        val request = AdRequest.Builder(this)
            .setSize(340, 0)
            .setScene("step_native")
            .build()
        AdLoader(this).loadAd("", request, object : AdCallback() {

            override fun onAdClose(ad: AdSlot) {
                // After the ad closes, another ad is preloaded for the next use.
                AdLoader(this@MorePlayLuckyActivity).preload("", AdRequest.Builder(this@MorePlayLuckyActivity).setSize(340, 0).setScene("").build())
            }

            override fun onAdClick(ad: AdSlot) {
                // Hides the ad area as soon as the user taps the ad.
                ll_native_ad.visibility = View.GONE
            }

            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                // A result arriving after the activity is gone is put into the loader cache
                // instead of being shown.
                if (isDestroyed) {
                    AdLoader.putCache("", ads)
                    return
                }
                ll_native_ad.visibility = View.VISIBLE
                // Only the first ad of the batch is used; the rest are dropped.
                val ad = ads[0]

                when(ad) {
                    is BigImageAd -> {
                        ad.setLayoutId(R.layout.mp_view_small_native)
                        val view = LayoutInflater.from(this@MorePlayLuckyActivity)
                            .inflate(R.layout.mp_view_small_native, null)

                        fl_native_ad?.removeAllViews()
                        fl_native_ad?.addView(view)

                        val views = arrayListOf<View>()
                        views.add(ad.bindMediaView(view.findViewById<TTMediaView>(R.id.ttMediaView)))
                        // Without a description, the title view shows the description text instead
                        // and the content view is hidden, so one text line remains.
                        if (ad.hasDescription()) {
                            views.add(ad.bindTitle(view.findViewById<TextView>(R.id.tv_ad_title)))
                            views.add(ad.bindDescription(view.findViewById<TextView>(R.id.tv_ad_content)))
                        } else {
                            views.add(view.findViewById<TextView>(R.id.tv_ad_title))
                            view.findViewById<TextView>(R.id.tv_ad_content).visibility = View.GONE
                            view.findViewById<TextView>(R.id.tv_ad_title).apply {
                                ad.bindDescription(this)
                            }
                        }

                        ad.bindIconContainer(view.findViewById<ViewGroup>(R.id.adLogo))

                        views.add(view.findViewById(R.id.tvCTA))

                        // The close icon clears and hides the whole ad container, not just the
                        // inflated ad view.
                        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                            with(ll_native_ad) {
                                removeAllViews()
                                visibility = View.GONE
                            }
                        }

                        // views holds the media, text and CTA views that register as clickable for
                        // this ad.
                        ad.registerViewForInteraction(this@MorePlayLuckyActivity, view as ViewGroup, views)
                    }
                    is NativeAdSlot -> {
                        // Other native ads render themselves straight into the container.
                        ad.show(ll_native_ad, this@MorePlayLuckyActivity)
                    }
                }
            }

            // The remaining events need no handling for the native ad.
            override fun onAdShow(ad: AdSlot) {
            }

            override fun onAdError(errorCode: Int, errorMsg: String) {
            }

            override fun onAdDestroy() {
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each card, the back arrow and both mode controls send clicks to onClick.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mp_activity_lucky)

        iv_lucky_1.setOnClickListener(this)
        iv_lucky_2.setOnClickListener(this)
        iv_lucky_3.setOnClickListener(this)
        iv_lucky_4.setOnClickListener(this)
        iv_lucky_5.setOnClickListener(this)
        iv_lucky_6.setOnClickListener(this)
        iv_lucky_7.setOnClickListener(this)
        iv_lucky_8.setOnClickListener(this)
        iv_lucky_9.setOnClickListener(this)
        iv_lucky_back.setOnClickListener(this)
        luckyViews.add(iv_lucky_1)
        luckyViews.add(iv_lucky_2)
        luckyViews.add(iv_lucky_3)
        luckyViews.add(iv_lucky_4)
        luckyViews.add(iv_lucky_5)
        luckyViews.add(iv_lucky_6)
        luckyViews.add(iv_lucky_7)
        luckyViews.add(iv_lucky_8)
        luckyViews.add(iv_lucky_9)

        iv_lucky_mode.setOnClickListener(this)

        tv_lucky_mode.setOnClickListener(this)

        // Asks for mission config; the reply arrives in onMissionLoaded, and taps do nothing until
        // both missions are set.
        presenter.loadMissionConfig(8)

        val nativeShowSwitch = CloudConfig.nativeShowSwitch
        // The native ad loads only when the cloud switch exists and its daily_red_page flag is
        // "1".
        if (nativeShowSwitch != null && nativeShowSwitch.config.daily_red_page == "1") {
            loadNativeAd()
        }

        EventTracker.trackPage("daily_red_page", "page_show")
        EventTracker.track("daily_red_page", "source" to "home_page")
    }

    /**
     * Runs when a card animation reports back: open true means the card opened, false means the
     * tap ended and another tap is allowed.
     */
    fun handleOpenPacket(view: View, open: Boolean) {
        if (open) {
            EventTracker.track("daily_red_page", "click" to "open_red")
            // Log text is built here but not written anywhere.
            "currentTime-add->${++usedCount}"
            "currentTime-step->${stepTotal}"
            // Example: steps 3 and 2 give stepTotal 5; with usedCount at 4 the increment makes 5,
            // 5 % 5 == 0, so the full-page dialog shows and no coin is credited. A stepTotal of 0
            // skips this check, so every open credits coins.
            if (stepTotal != 0 && usedCount % stepTotal == 0) {
                val dialog = FpLottieDialogFragment(this)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
                dialog.isCancelable = false
                supportFragmentManager.beginTransaction().add(dialog, "fpLottieDialogFragment").commitAllowingStateLoss()
            } else {
                showCoinIncomeDialog()
                // mainMission is set here because onClick refuses card taps until both missions
                // are loaded.
                presenter.obtainCoin(mainMission!!.act_id)
            }
        } else {
            isClicking = false
        }
    }

    /**
     * Shows a blocking loading dialog, loads a reward video and sends its ad data to the
     * presenter. rewardType is 0 from the pock mission and 1 from the ad-double button, and
     * position is passed through unchanged.
     */
    private fun loadRewardAd(mission: ActiveMissionDetailResp, rewardType: Int, position: Int) {
        val loadingDialog = LoadingDialogFragment()
        loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
        loadingDialog.isCancelable = false
        supportFragmentManager.beginTransaction().add(loadingDialog, "loadingDialogFragment").commitAllowingStateLoss()
        val request = AdRequest.Builder(this).setScene("step_pock").build()
        AdLoader(this).loadAd("", request, object : AdCallback() {
            override fun onAdClick(ad: AdSlot) {
                super.onAdClick(ad)
                if (ad is RewardAdWrapper){
                    // preEcpm may be null, so ecpm may be null as well.
                    val ecpm = ad.preEcpm?.toFloat()

                    // A missing customData entry turns into the text "null" through toString,
                    // which is why transId is also checked against "null" below.
                    val transId = ad.rewardItem?.customData?.get("transId").toString()
                    val sdkErrorCode = ad.rewardItem?.customData?.get("errorCode").toString()
                    val sdkErrorMsg = ad.rewardItem?.customData?.get("errorMsg").toString()
                    val codeId = ad.getAdConfig().id

                    // Log text is built here but not written anywhere.
                    "广告SDK-error code->$sdkErrorCode"
                    // Any SDK error code other than "20000" is tracked as an unusual case.
                    if (sdkErrorCode != "20000") {
                        EventTracker.track("unusal_case", "err_code" to "ad_sdk_$sdkErrorCode")
                    }
                    "广告SDK-error msg->$sdkErrorMsg"
                    "$ecpm"
                    "广告SDK-transId->$transId"
                    "$codeId"

                    // Without an ad config id or a usable transId, no credit request goes out; the
                    // card animation is reset and a toast is shown.
                    if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(transId) || transId == "null") {
                        CoinAnimHelper.animate(this@MorePlayLuckyActivity, clickedView, view_lucky_anim, this@MorePlayLuckyActivity, false)
                        CustomToast.makeText(this@MorePlayLuckyActivity, "").show()
                        return
                    }

                    showCoinIncomeDialog()
                    // Credit here starts from the ad's click callback, and the presenter reply
                    // arrives in onObtainSuccess or onObtainFailed.
                    presenter.obtainCoin(mission.act_id, ecpm, codeId, transId, rewardType, position)
                }
            }

            override fun onAdReward(ad: AdSlot) {
                super.onAdReward(ad)
            }

            override fun onAdSkip(ad: AdSlot) {
                super.onAdSkip(ad)
            }

            override fun onAdDismiss() {
                super.onAdDismiss()
            }

            // On destroy, the loading dialog is dismissed, the card is reset and a timeout toast
            // is shown.
            override fun onAdDestroy() {
                super.onAdDestroy()
                loadingDialog.dismissAllowingStateLoss()
                CoinAnimHelper.animate(this@MorePlayLuckyActivity, clickedView, view_lucky_anim, this@MorePlayLuckyActivity, false)
                CustomToast.makeText(this@MorePlayLuckyActivity, "金币入账超时，请稍后再试").show()
            }

            // On load failure, the loading dialog is dismissed and the card is reset so the user
            // can tap again.
            override fun onAdError(errorCode: Int, errorMsg: String) {
                loadingDialog.dismissAllowingStateLoss()
                CoinAnimHelper.animate(this@MorePlayLuckyActivity, clickedView, view_lucky_anim, this@MorePlayLuckyActivity, false)
                CustomToast.makeText(this@MorePlayLuckyActivity, "").show()
            }

            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                // As with the native ad, an ad that arrives after destruction is cached and the
                // loading dialog is left alone.
                if (isDestroyed) {
                    AdLoader.putCache("", ads)
                    return
                }
                loadingDialog.dismissAllowingStateLoss()
                val ad = ads[0]
                "onAdLoaded->$ad"
                // Only a reward-video ad is shown; any other type leaves the page with no dialog
                // and no reset.
                when(ad) {
                    is RewardAdWrapper -> ad.showAd(this@MorePlayLuckyActivity)
                }
            }
        })
    }

    /**
     * Creates a new non-cancelable crediting dialog each time and replaces the reference, so later
     * dismisses reach only the most recent one.
     */
    private fun showCoinIncomeDialog() {
        coinIncomeDialog = CoinIncomeLottieDialogFragment().apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
            isCancelable = false
        }
        supportFragmentManager.beginTransaction().add(coinIncomeDialog!!, "coinIncomeLottieDialogFragment").commitAllowingStateLoss()
    }

    @SuppressLint("")
    private fun updateTotals() {
        // Requires both missions to be non-null. Example: day limits 10 and 5 with used counts 3
        // and 2 give dayLimitTotal 15, usedCount 5 and a label of 10.
        dayLimitTotal = mainMission!!.day_limit + sideMission!!.day_limit
        usedCount = mainMission!!.used_count + sideMission!!.used_count
        // stepTotal is reset to 0 before the sum so repeated calls don't add up.
        stepTotal = 0
        for (item in sideMission!!.act_group_rule) {
            stepTotal += item.step
        }
        tv_remain_count.text = "${dayLimitTotal - usedCount}"
    }

    /**
     * Dismisses the crediting dialog, stores the server's used_count on the mission matching
     * act_type, and recomputes totals, which replaces the locally raised usedCount.
     */
    override fun onObtainSuccess(obtainCashResp: ObtainCashResp, status: Int, rewardRate: Int) {
        coinIncomeDialog?.dismissAllowingStateLoss()
        if (obtainCashResp.act_type == 8) {
            mainMission!!.used_count = obtainCashResp.used_count
        } else if (obtainCashResp.act_type == 4) {
            sideMission!!.used_count = obtainCashResp.used_count
        }
        updateTotals()
        // Status 0 offers a follow-up: a mission whose check_last_rate is exactly 1.0 gets the
        // single-reward dialog with rate 0, any other gets the doubling dialog. A nonzero status
        // shows the single dialog with the returned rewardRate.
        if (status == 0) {
            val mission = if (obtainCashResp.act_type == 8) mainMission else sideMission
            if (mission!!.check_last_rate == 1.0f) {
                val dialog = CoinSingleDialogFragment(obtainCashResp, this, 0)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
                supportFragmentManager.beginTransaction().add(dialog, "noDoubleDialogFragment").commitAllowingStateLoss()
            } else {
                val dialog = GainCoinDialogFragment(obtainCashResp, mission, this)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
                dialog.isCancelable = false
                supportFragmentManager.beginTransaction().add(dialog, "gainCoinDialogFragment").commitAllowingStateLoss()
            }
        } else {
            val dialog = CoinSingleDialogFragment(obtainCashResp, this, rewardRate)
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.fullPageDialog)
            supportFragmentManager.beginTransaction().add(dialog, "noDoubleDialogFragment").commitAllowingStateLoss()
        }

    }

    override fun onMissionLoaded(missions: List<ActiveMissionDetailResp>) {
        // A later mission with the same act_type replaces the earlier one, and other types are
        // ignored.
        missions.forEach {
            if (it.act_type == 8) {
                mainMission = it
            } else if (it.act_type == 4) {
                sideMission = it
            }
        }
        // Totals are computed only when both missions are present, because updateTotals requires
        // both.
        if (mainMission != null && sideMission != null) {
            updateTotals()
        }
    }

    /**
     * At the server limit, the card is only reset; the crediting dialog is not dismissed here.
     */
    override fun onObtainLimited() {
        CoinAnimHelper.animate(this@MorePlayLuckyActivity, clickedView, view_lucky_anim, this, false)
    }

    override fun onMissionFailed() {
    }

    override fun onCardClicked(lucky: View?, openPacket: Boolean) {
        // A null card throws here.
        handleOpenPacket(lucky!!, openPacket)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            in R.id.iv_lucky_1..R.id.iv_lucky_9 -> {
                if (mainMission == null || sideMission == null) return
                // The limit check comes before the isClicking guard, so a tap at the limit shows a
                // warning even while another tap is in progress.
                if (usedCount >= dayLimitTotal) {
                    CustomToast.makeWarning(this, "当天最多只能参加${dayLimitTotal}哦，请明天再来试试吧").show()
                    return
                }
                if (isClicking) return
                isClicking = true

                clickedView = v
                // true starts the opening animation; the result comes back through onCardClicked.
                CoinAnimHelper.animate(this, v!!, view_lucky_anim, this, true)
            }
            R.id.iv_lucky_mode, R.id.tv_lucky_mode -> {
                // Toggles auto mode and swaps the icon, and tracks only the switch into auto mode.
                if (isAutoMode) {
                    isAutoMode = false
                    iv_lucky_mode.background = resources.getDrawable(R.drawable.ic_manual)
                } else {
                    isAutoMode = true
                    iv_lucky_mode.background = resources.getDrawable(R.drawable.ic_auto)
                    EventTracker.track("daily_red_page", "click" to "auto")
                }
            }
            R.id.iv_lucky_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Dismisses the crediting dialog and resets the card so another tap can follow.
     */
    override fun onObtainFailed() {
        CustomToast.makeText(this, "").show()
        coinIncomeDialog?.dismissAllowingStateLoss()
        CoinAnimHelper.animate(this, clickedView, view_lucky_anim, this, false)
    }

    override fun onPockMissionClick() {
        // Reward video for the side mission, with rewardType 0 and position 0.
        loadRewardAd(sideMission!!, 0, 0)
    }

    /**
     * Closing the single-reward dialog resets the card. In auto mode, a coroutine waits 2 s and
     * taps a random card on the main thread.
     */
    override fun onClosed(obtainCashResp: ObtainCashResp) {
        EventTracker.track("daily_red_page", "click" to "close_popup")
        CoinAnimHelper.animate(this, clickedView, view_lucky_anim, this, false)
        if (isAutoMode) {
            GlobalScope.launch(context = Dispatchers.Default) {
                delay(2000)
                withContext(Dispatchers.Main) {
                    // nextInt(9) gives an index from 0 to 8. callOnClick goes through onClick, so
                    // the mission, limit and isClicking checks still apply, and the isDestroyed
                    // check stops a tap after the activity finishes.
                    if (!isDestroyed) luckyViews[Random().nextInt(luckyViews.size)].callOnClick()
                }
            }
        }
    }

    /**
     * Same reset and auto-mode repeat as onClosed, run when the doubling dialog closes.
     */
    override fun onCashObtainedClose(obtainCashResp: ObtainCashResp, mission: ActiveMissionDetailResp) {
        EventTracker.track("daily_red_page", "click" to "close_popup")
        CoinAnimHelper.animate(this, clickedView, view_lucky_anim, this, false)
        if (isAutoMode) {
            GlobalScope.launch(context = Dispatchers.Default) {
                delay(2000)
                withContext(Dispatchers.Main) {
                    if (!isDestroyed) luckyViews[Random().nextInt(luckyViews.size)].callOnClick()
                }
            }
        }
    }

    /**
     * Reward video for the given mission, with rewardType 1 so the presenter treats it as a
     * doubling request at this position.
     */
    override fun onAdDoubleClicked(mission: ActiveMissionDetailResp, position: Int) {
        EventTracker.track("daily_red_page", "click" to "ad_double")
        loadRewardAd(mission, 1, position)
    }
}
