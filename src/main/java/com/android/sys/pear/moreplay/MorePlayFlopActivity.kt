/*
 * Runs a daily card-flip page where tapping one of six cards plays a coin animation, and the
 * animation's end decides whether the flip counts. A counted flip either claims the daily-mission
 * coins through the presenter or, when the count reaches a multiple of the round length, shows a
 * full-screen animation dialog instead. The presenter fills dailyMission and pockMission, and
 * updateProgress derives the limit, used count and round length from both; card clicks do nothing
 * until both are set. Reward videos, for the pock mission or for doubling coins, pass the ad's
 * ecpm, id and transaction id to the presenter, and onObtainSuccess picks the result dialog.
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
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.moreplay.bean.ActiveMissionDetailResp
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import com.android.sys.pear.moreplay.dialog.CoinSingleDialogFragment
import com.bytedance.msdk.api.format.TTMediaView
import core.common.mvp.base.PresenterArgs
import core.common.mvp.base.BaseMvpActivity
import app.ad.listener.AdCallback
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import ads.mediation.show.RewardAdWrapper
import app.ad.request.AdRequest
import core.common.module.feature.moreplay.MorePlayView
import core.common.module.feature.moreplay.anim.CardClickListener
import core.common.module.feature.moreplay.anim.CoinAnimHelper
import core.common.module.feature.moreplay.dialog.AdDoubleListener
import core.common.module.feature.moreplay.dialog.CoinIncomeLottieDialogFragment
import core.common.module.feature.moreplay.dialog.FpLottieDialogFragment
import core.common.module.feature.moreplay.dialog.GainCoinDialogFragment
import core.common.module.feature.moreplay.dialog.LoadingDialogFragment
import sdk.app.main.core.reward.callback.CoinCallback
import core.common.module.feature.moreplay.dialog.PockMissionListener
import lib.app.core.feature.track.EventTracker
import ui.widget.toast.CustomToast

class MorePlayFlopActivity:
    BaseMvpActivity<MorePlayView, MorePlayPresenter>(),
    View.OnClickListener, MorePlayView,
    CardClickListener, AdDoubleListener, PockMissionListener,
    CoinCallback {
    /**
     * Sum of every step in the daily mission's act_group_rule; 0 means no round length, so
     * handleCardClick never shows the FP dialog and always claims coins.
     */
    private var totalSteps = 0
    /**
     * Combined day_limit of both missions; onClick refuses card taps once usedCount reaches it.
     */
    private var dayLimit = 0
    /**
     * Combined used_count of both missions, raised locally on each counted flip and reset from
     * mission data whenever updateProgress runs.
     */
    private var usedCount = 0
    /**
     * The last card that passed all checks in onClick; every later coin animation, success or
     * failure, starts from this view.
     */
    private var clickedView: View? = null
    //防止连点
    private var clickLocked = false
    /**
     * Kept so onObtainSuccess and onObtainFailed can dismiss the income animation that
     * showCoinIncomeLottie opened.
     */
    private var coinIncomeDialog: CoinIncomeLottieDialogFragment? = null

    //每日签到需要传：used_count, act_group_rules中的step
    private var dailyMission: ActiveMissionDetailResp? = null
    /**
     * Mission with act_type 4, used for the video reward path and in the combined limit and count.
     */
    private var pockMission: ActiveMissionDetailResp? = null

    /**
     * The presenter gets this activity as its MorePlayView, so its results come back through the
     * callbacks below.
     */
    override fun createPresenter(arg: PresenterArgs?): MorePlayPresenter {
        return MorePlayPresenter(this)
    }

    /**
     * Loads one native ad for the step_native scene at width 340 and shows it in ll_native_ad; it
     * is called only from onCreate.
     */
    private fun loadNativeAd() {
        val adRequest = AdRequest.Builder(this)
            .setSize(340, 0)
            .setScene("step_native")
            .build()
        val adLoader = AdLoader(App.context)
        adLoader.loadAd("", adRequest, object: AdCallback() {
            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                //页面销毁
                if (isDestroyed) {
                    // A late result after the page is gone is kept in the loader cache instead of
                    // being bound to views that no longer exist.
                    AdLoader.putCache("", ads)
                    //需要加入到缓存池
                    return
                }
                val adContainer = findViewById<LinearLayout>(R.id.ll_native_ad)
                adContainer.visibility = View.VISIBLE
                //显示广告
                val adSlot = ads[0]
                // Only the first slot is used; a big-image ad is inflated into a custom layout,
                // while a plain native slot renders itself.
                if (adSlot is BigImageAd) {
                    adSlot.setLayoutId(R.layout.item_native_big_image_1)
                    val adView = LayoutInflater.from(this@MorePlayFlopActivity).inflate(
                        R.layout.item_native_big_image_1, null)

                    // 2. 获取容器
                    val adFrame = findViewById<FrameLayout>(R.id.fl_native_ad)
                    // Clearing the frame first keeps a second load from stacking a new ad view on
                    // top of the old one.
                    adFrame?.removeAllViews()
                    adFrame?.addView(adView)

                    // 3. 收集需要绑定的view
                    val clickableViews = mutableListOf<View>()
                    // Each bind call returns the view it bound, and these become the clickable
                    // views registered below.
                    clickableViews.add(adSlot.bindMediaView(adView.findViewById<TTMediaView>(R.id.ad_media_view)))

                    // With a description, title and content are bound separately; without one, the
                    // content view is hidden and the description text is bound into the title
                    // view.
                    if (adSlot.hasDescription()) {
                        val titleView = adView.findViewById<TextView>(R.id.tv_ad_title)
                        clickableViews.add(adSlot.bindTitle(titleView))
                        val descView = adView.findViewById<TextView>(R.id.tv_ad_content)
                        clickableViews.add(adSlot.bindDescription(descView))
                    } else {
                        val titleView = adView.findViewById<TextView>(R.id.tv_ad_title)
                        clickableViews.add(titleView)
                        adView.findViewById<TextView>(R.id.tv_ad_content).visibility = View.GONE
                        adSlot.bindDescription(titleView)
                    }
                    adSlot.bindIconContainer(adView.findViewById<ViewGroup>(R.id.fl_ad_container))

                    val actionBtn = adView.findViewById<View>(R.id.btn_ad_action)
                    clickableViews.add(actionBtn)

                    // 绑定关闭按钮
                    val closeBtn = adView.findViewById<ImageView>(R.id.iv_ad_close)
                    // The close button clears and hides the outer ll_native_ad container, not just
                    // the inner frame.
                    closeBtn.setOnClickListener {
                        val adContainer = findViewById<LinearLayout>(R.id.ll_native_ad)
                        adContainer.removeAllViews()
                        adContainer.visibility = View.GONE
                    }

                    // 4. 注册
                    adSlot.registerViewForInteraction(this@MorePlayFlopActivity, adView as ViewGroup, clickableViews)
                } else if (adSlot is NativeAdSlot) {
                    // A NativeAdSlot draws itself straight into the outer container.
                    adSlot.show(adContainer, this@MorePlayFlopActivity)
                }
            }

            override fun onAdError(errorCode: Int, errorMsg: String) {
            }
            // The ad area is hidden as soon as the user clicks the ad.
            override fun onAdClick(ad: AdSlot) {
                val adContainer = findViewById<LinearLayout>(R.id.ll_native_ad)
                adContainer.visibility = View.GONE
            }

            override fun onAdTimeout() {
            }
            // After the ad closes, another request of the same size is preloaded.
            override fun onAdClose(ad: AdSlot) {
                //存入缓存
                AdLoader(App.context).preload("",
                    AdRequest.Builder(this@MorePlayFlopActivity)
                        .setSize(340, 0)
                    .setScene("")
                    .build())
            }
            override fun onAdDestroy() {
            }
        }, )
    }

    /**
     * 抽奖动画终止，弹框和展示无弹框逻辑
     */
    private fun handleCardClick(view: View?, didWin: Boolean) {
        // didWin true counts the flip. Example: totalSteps 5 and usedCount going from 4 to 5 gives
        // 5 % 5 == 0, so the FP dialog shows; going from 5 to 6 gives 6 % 5 == 1, so the daily
        // coins are claimed. didWin false only releases clickLocked.
        if (didWin) {
            EventTracker.track("daily_card_page", "click" to "open_card")
            // This raises the count before any server reply; the count from onObtainSuccess
            // replaces it through updateProgress.
            usedCount++
            "currentTime-add->" + usedCount

            "currentTime-index->" + (if (totalSteps != 0) usedCount % totalSteps else usedCount)
            //次数为一轮步数的整数倍时弹出FP动画，否则触发每日签到的入账
            if (totalSteps != 0 && usedCount % totalSteps == 0) {
                val dialogFragment = FpLottieDialogFragment(this)
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                    R.style.DialogFullScreen)
                // The FP dialog cannot be dismissed with back or an outside tap.
                dialogFragment.isCancelable = false
                supportFragmentManager.beginTransaction()
                    .add(dialogFragment, "fpLottieDialogFragment")
                    .commitAllowingStateLoss()
            } else {
                //调用每日签到接口
                presenter.obtainCoin(dailyMission!!.act_id)
            }
        } else {
            //防止连点
            clickLocked = false
        }
    }
    /**
     * Shows a loading dialog, then loads a step_pock reward ad. adType is 0 for the pock mission
     * and 1 for doubling; it goes to obtainCoin and comes back as the type in onObtainSuccess.
     */
    private fun loadRewardAd(
        dailyMission: ActiveMissionDetailResp, adType: Int,
        position: Int) {
        val loadingFragment = LoadingDialogFragment()
        loadingFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen)
        loadingFragment.isCancelable = false
        supportFragmentManager.beginTransaction()
            .add(loadingFragment, "loadingDialogFragment")
            .commitAllowingStateLoss()
        val adRequest = AdRequest.Builder(this)
            .setScene("step_pock")
        .build()
        val adLoader = AdLoader(App.context)
        adLoader.loadAd("", adRequest, object : AdCallback() {
            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                //页面销毁
                if (isDestroyed) {
                    // The page is gone, so the ads go into the loader cache.
                    AdLoader.putCache("", ads)
                    //需要加入到缓存池
                    return
                }
                // The loading dialog is closed before the video starts so it does not cover the
                // ad.
                loadingFragment.dismissAllowingStateLoss()
                val rewardAdSlot = ads[0]
                "onAdLoaded->" + rewardAdSlot
                // Only a RewardAdWrapper is shown.
                if (rewardAdSlot is RewardAdWrapper) {
                    rewardAdSlot.showAd(this@MorePlayFlopActivity)
                }
            }

            // On load error, the coin animation plays with false from the saved card, followed by
            // a toast.
            override fun onAdError(errorCode: Int, errorMsg: String) {
                loadingFragment.dismissAllowingStateLoss()
                CoinAnimHelper.animate(
                    this@MorePlayFlopActivity,
                    this@MorePlayFlopActivity.clickedView,
                    this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
                    this@MorePlayFlopActivity,
                    false
                )
                CustomToast.makeText(this@MorePlayFlopActivity, "").show()
            }

            // The coin claim is made from this click callback; onAdReward below only calls super.
            override fun onAdClick(ad: AdSlot) {
                super.onAdClick(ad)
                if (ad is RewardAdWrapper) {
                    // customData lookups go through nullable calls, so a missing value becomes the
                    // string "null" after toString(); the check below handles that case.
                    val ecpm: Float? = ad.preEcpm?.toFloat()
                    val transId = ad.rewardItem?.customData?.get("transId").toString()
                    val errCode = ad.rewardItem?.customData?.get("errorCode").toString()
                    val errMsg = ad.rewardItem?.customData?.get("errorMsg").toString()
                    val adId = ad.getAdConfig().id
                    "广告SDK-error code->" + errCode
                    // Any SDK code other than "20000" is sent to tracking as an unusual case.
                    if (errCode != "20000") {
                        EventTracker.track("unusal_case", "err_code" to "ad_sdk_$errCode")
                    }
                    "广告SDK-error msg->" + errMsg
                    "" + ecpm
                    "广告SDK-transId->" + transId
                    "" + adId
                    // Without an ad id or a usable transId, nothing is claimed; the failure
                    // animation and a toast are shown instead.
                    if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(transId) || transId == "null") {
                        //广告id为空，token为空（token为null字符串需要兼容）
                        CoinAnimHelper.animate(
                            this@MorePlayFlopActivity,
                            this@MorePlayFlopActivity.clickedView,
                            this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
                            this@MorePlayFlopActivity,
                            false
                        )
                        CustomToast.makeText(this@MorePlayFlopActivity, "").show()
                        return
                    }
                    // The income animation opens before the request, and onObtainSuccess or
                    // onObtainFailed closes it.
                    showCoinIncomeLottie()
                    presenter.obtainCoin(dailyMission.act_id, ecpm, adId, transId, adType, position)
                }

            }

            override fun onAdReward(ad: AdSlot) {
                super.onAdReward(ad)
            }

            // When the ad is destroyed, the loading dialog closes and the failure animation plays
            // with a timeout toast.
            override fun onAdDestroy() {
                super.onAdDestroy()
                loadingFragment.dismissAllowingStateLoss()
                CoinAnimHelper.animate(
                    this@MorePlayFlopActivity,
                    this@MorePlayFlopActivity.clickedView,
                    this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
                    this@MorePlayFlopActivity,
                    false
                )
                CustomToast.makeText(this@MorePlayFlopActivity, "金币入账超时，请稍后再试").show()
            }

        })
    }

    /**
     * Each call creates a new dialog and replaces the stored reference, so only the latest one can
     * be dismissed later.
     */
    private fun showCoinIncomeLottie() {
        coinIncomeDialog = CoinIncomeLottieDialogFragment()
        coinIncomeDialog?.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.DialogFullScreen
        )
        coinIncomeDialog?.isCancelable = false
        supportFragmentManager.beginTransaction()
            .add(coinIncomeDialog!!, "coinIncomeLottieDialogFragment")
            .commitAllowingStateLoss()
    }
    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // Both missions must be set or these !! calls throw; onMissionLoaded checks this first.
        // Example: day limits 10 and 5 with used counts 3 and 2 show 15 - 5 = 10; rule steps 2 and
        // 3 give totalSteps 5.
        dayLimit = dailyMission!!.day_limit + pockMission!!.day_limit
        usedCount = dailyMission!!.used_count + pockMission!!.used_count
        var ruleStep = 0
        dailyMission!!.act_group_rule.forEach { rule ->
            ruleStep += rule.step
        }
        totalSteps = ruleStep
        val txtProgress = findViewById<TextView>(R.id.tv_remain_times)
        txtProgress.text = (dayLimit - usedCount).toString()
    }
    /**
     * Doubling uses adType 1 and passes the dialog's position, which comes back through obtainCoin
     * to onObtainSuccess.
     */
    override fun onAdDoubleClicked(mission: ActiveMissionDetailResp, position: Int) {
        //翻倍金币埋点
        EventTracker.track("daily_card_page", "click" to "ad_double")
        loadRewardAd(mission,  1, position = position)
        //开始播放视频广告
    }

    /**
     * A later entry of the same act_type overwrites an earlier one, and other types are ignored;
     * progress is computed only once both missions are known.
     */
    override fun onMissionLoaded(resp: List<ActiveMissionDetailResp>
    ) {
        for (mission in resp){
            if (mission.act_type == 11) {
                dailyMission = mission
            } else if (mission.act_type == 4) {
                pockMission = mission
            }
        }
        if (dailyMission != null && pockMission != null) {
            updateProgress()
        }
    }

    /**
     * At the claim limit, the coin animation plays toward the error target instead of the normal
     * one.
     */
    override fun onObtainLimited() {
        CoinAnimHelper.animate(
            this@MorePlayFlopActivity,
            this@MorePlayFlopActivity.clickedView,
            this@MorePlayFlopActivity.findViewById(R.id.coin_anim_error_target),
            this@MorePlayFlopActivity,
            false
        )
    }

    /**
     * Closing the result popup plays the coin animation from the saved card with false.
     */
    override fun onCashObtainedClose(
        resp: ObtainCashResp,
        mission: ActiveMissionDetailResp
    ) {
        EventTracker.track("daily_card_page", "click" to "close_popup")
        CoinAnimHelper.animate(
            this@MorePlayFlopActivity,
            this@MorePlayFlopActivity.clickedView,
            this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
            this@MorePlayFlopActivity,
            false
        )
    }

    /**
     * 点击卡片
     */
    override fun onCardClicked(view: View?, didWin: Boolean) {
        // The activity is passed to CoinAnimHelper.animate as the listener, and this forwards the
        // result to handleCardClick.
        handleCardClick(view, didWin)
    }
    /**
     * For a card, the checks run in order: missions loaded, daily limit, then click lock. The lock
     * is set only after the first two checks pass, so a refused tap never locks the page.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.iv_card_1 || id == R.id.iv_card_2 || id == R.id.iv_card_3 ||
                id == R.id.iv_card_4 || id == R.id.iv_card_5 || id == R.id.iv_card_6 -> {
                "currentTime->" + usedCount
                // Until both missions arrive, dayLimit and usedCount are both 0 and would wrongly
                // trigger the limit toast, so the tap is ignored instead.
                if (dailyMission == null || pockMission == null) return
                if (usedCount >= dayLimit) {
                    CustomToast.makeWarning(
                        this,
                        "当天最多只能参加$dayLimit" + "哦，请明天再来试试吧"
                    ).show()
                    return
                }
                if (clickLocked) return
                clickLocked = true
                clickedView = v // 保存点击的view
                CoinAnimHelper.animate(this,
                    v,
                    this.findViewById(R.id.coin_anim_target),
                    this,
                    true) // 播放动画，动画结束后回调
            }
            id == R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Activity生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Listeners are attached, the page is tracked, and the native ad loads only when the cloud
        // switch's daily_card_page value is "1". The mission request comes last, and its reply
        // arrives through onMissionLoaded.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_play_flop)
        // 初始化卡片点击
        findViewById<ImageView>(R.id.iv_card_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_4).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_5).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_6).setOnClickListener(this)

        // 初始化后退键
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        EventTracker.trackPage("daily_card_page", "page_show")
        EventTracker.track("daily_card_page",
            "source" to "home_page"
        )
        // 检查是否在native广告白名单内
        if (CloudConfig.nativeShowSwitch != null &&
            CloudConfig.nativeShowSwitch?.config?.daily_card_page == "1") {
            //发起native广告请求
            loadNativeAd()
        }

        //请求任务配置列表
        presenter.loadMissionConfig(11)
    }
    /**
     * Plays the pock mission video with adType 0 and position 0; this throws if pockMission has
     * not arrived.
     */
    override fun onPockMissionClick() {
        //视频逻辑
        loadRewardAd(pockMission!!, 0, 0)
    }

    /**
     * On a failed claim, the failure animation and a toast are shown and the income animation is
     * closed.
     */
    override fun onObtainFailed() {
        CoinAnimHelper.animate(
            this@MorePlayFlopActivity,
            this@MorePlayFlopActivity.clickedView,
            this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
            this@MorePlayFlopActivity,
            false
        )
        CustomToast.makeText(this@MorePlayFlopActivity, "").show()
        coinIncomeDialog?.dismissAllowingStateLoss()
    }

    /**
     * Closing the coin dialog plays the coin animation from the saved card and tracks the close.
     */
    override fun onClosed(resp: ObtainCashResp) {
        EventTracker.track("daily_card_page", "click" to "close_popup")
        CoinAnimHelper.animate(
            this@MorePlayFlopActivity,
            this@MorePlayFlopActivity.clickedView,
            this@MorePlayFlopActivity.findViewById(R.id.coin_anim_target),
            this@MorePlayFlopActivity,
            false
        )
    }

    /**
     * The server's used_count is written into the matching mission, and updateProgress rebuilds
     * the combined count and remaining taps from it.
     */
    override fun onObtainSuccess(resp: ObtainCashResp, type: Int, position: Int) {
        coinIncomeDialog?.dismissAllowingStateLoss()
        if (resp.act_type == 11) {
            dailyMission!!.used_count = resp.used_count
        } else if (resp.act_type == 4) {
            pockMission!!.used_count = resp.used_count
        }
        updateProgress()
        // type 0 is a normal claim; any other value is a doubling claim and shows the single coin
        // dialog with the given position.
        if (type == 0) {
            val activeMissionDetailResp = if (resp.act_type == 11) {
                dailyMission!!
            } else {
                pockMission!!
            }
            // An exact float comparison: any check_last_rate other than 1.0f shows the dialog that
            // offers doubling, while 1.0f shows the single-coin dialog with position 0.
            if (activeMissionDetailResp.check_last_rate != 1.0f) {
                val gainCoinFragment = GainCoinDialogFragment(resp, activeMissionDetailResp, this)
                gainCoinFragment.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.DialogFullScreen
                )
                gainCoinFragment.isCancelable = false
                supportFragmentManager.beginTransaction()
                    .add(gainCoinFragment, "gainCoinDialogFragment")
                    .commitAllowingStateLoss()
            } else {
                val noDoubleFragment = CoinSingleDialogFragment(resp,  this, 0)
                noDoubleFragment.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.DialogFullScreen
                )
                supportFragmentManager.beginTransaction()
                    .add(noDoubleFragment, "noDoubleDialogFragment")
                    .commitAllowingStateLoss()
            }
        } else {
            //金币翻倍
            val showCoinFragment = CoinSingleDialogFragment(resp, this, position)
            // The doubling result reuses the noDoubleDialogFragment tag.
            showCoinFragment.setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.DialogFullScreen
            )
            supportFragmentManager.beginTransaction()
                .add(showCoinFragment, "noDoubleDialogFragment")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Nothing happens on failure, so both missions stay null and card taps keep being ignored.
     */
    override fun onMissionFailed() {
    }
}
