/*
 * Shows a reward dialog with the coin total earned, can load a native ad into its ad area, and
 * logs show and close events. onViewCreated fills in the coin text and wires both close icons to
 * onClick. It then either dismisses the dialog by itself after two seconds when delayed is set, or
 * calls loadCoinAd when the cloud switch show_coins_first equals "1". Every dismissal runs
 * onDismiss, which notifies the callback and sets dismissed so that an ad arriving later goes back
 * to the cache instead of being shown. Tracking event names are chosen by act_type 7, 15 or 13.
 */
package com.android.sys.pear.moreplay.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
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
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import com.bytedance.msdk.api.format.TTMediaView

import app.ad.listener.AdCallback
import ads.mediation.show.AdSlot
import ads.mediation.show.BigImageAd
import ads.mediation.show.NativeAdSlot
import app.ad.request.AdRequest

import sdk.app.main.core.reward.callback.CoinCallback
import lib.app.core.feature.track.EventTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * coinBonus is added to obtainCashResp.coin only for the on-screen total. delayed chooses the
 * timed auto-dismiss instead of loading an ad.
 */
class CoinSingleDialogFragment(
    val obtainCashResp: ObtainCashResp,
    val callback: CoinCallback,
    private val coinBonus: Int,
    private val delayed: Boolean = false
) : DialogFragment(), View.OnClickListener {
    /**
     * Set in onDismiss and read in onAdLoaded. A late ad result is returned to the AdLoader cache
     * instead of being bound to a dialog that has already closed.
     */
    private var dismissed = false
    private fun loadCoinAd() {
        // Requests an ad 300 wide with height 0 for the step_native_popup scene. The result
        // arrives in the AdCallback below.
        val request = AdRequest.Builder(activity)
            .setSize(300, 0).setScene("step_native_popup").build()
        AdLoader(App.context).loadAd(
            "",
            request, object : AdCallback() {
                override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                    // If the host activity is destroyed, the loaded ads go back into the AdLoader
                    // cache instead of being dropped. Comparing with true lets a null activity
                    // fall through to the dismissed check.
                    if (activity?.isDestroyed == true) {
                        AdLoader.putCache("", ads)
                        return
                    }
                    if (dismissed) {
                        AdLoader.putCache("", ads)
                        return
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_ad_container).visibility = View.VISIBLE
                    // Only the first loaded slot is shown, so the list must hold at least one
                    // slot.
                    val adSlot = ads[0]
                    // A BigImageAd is drawn into a newly inflated card inside fl_ad_content. A
                    // NativeAdSlot draws itself into ll_ad_container.
                    if (adSlot is BigImageAd) {
                        adSlot.setLayoutId(R.layout.ad_native_card_big_image)
                        val bigViewParent = LayoutInflater.from(context)
                            .inflate(R.layout.ad_native_card_big_image, null)
                        // Clearing the frame first keeps a single card in it if this path runs
                        // again.
                        requireView().findViewById<FrameLayout>(
                            R.id.fl_ad_content
                        )?.removeAllViews()
                        requireView().findViewById<FrameLayout>(
                            R.id.fl_ad_content
                        )?.addView(bigViewParent)

                        // Collects the views that registerViewForInteraction treats as click
                        // targets. Each bind call returns the view it bound, which is added here.
                        val clickViews = ArrayList<View>()
                        val imageContainer = bigViewParent.findViewById<TTMediaView>(R.id.ad_media_view)

                        clickViews.add(adSlot.bindMediaView(imageContainer))

                        // 标题
                        if (adSlot.hasDescription()) {
                            val titleView = bigViewParent.findViewById<TextView>(R.id.tv_ad_title)
                            clickViews.add(adSlot.bindTitle(titleView))
                            // 描述
                            val description = bigViewParent.findViewById<TextView>(R.id.tv_ad_content)
                            clickViews.add(adSlot.bindDescription(description))
                        } else {
                            clickViews.add(bigViewParent.findViewById<View>(R.id.tv_ad_title))
                            val description = bigViewParent.findViewById<TextView>(R.id.tv_ad_content)
                            description.visibility = View.GONE
                            val titleView = bigViewParent.findViewById<TextView>(R.id.tv_ad_title)
                            adSlot.bindDescription(titleView)
                        }
                        // 广告 Logo 信息
                        adSlot.bindIconContainer(bigViewParent.findViewById<ViewGroup>(R.id.ad_logo_container))

                        // The ad_click_view area is also registered as a click target.
                        val logoView = bigViewParent.findViewById<View>(R.id.ad_click_view)
                        clickViews.add(logoView)

                        // 关闭广告
                        val closeImg = bigViewParent.findViewById<ImageView>(R.id.iv_ad_close)
                        // The close icon empties and hides ll_ad_container. The dialog itself
                        // stays open.
                        closeImg.setOnClickListener { v: View? ->
                            requireView().findViewById<LinearLayout>(
                                R.id.ll_ad_container
                            ).removeAllViews()
                            requireView().findViewById<LinearLayout>(R.id.ll_ad_container).visibility = View.GONE
                        }
                        // If the fragment has no activity, registration is skipped and the card
                        // gets no click handling.
                        activity?.let {
                            adSlot.registerViewForInteraction(
                                it,
                                bigViewParent as ViewGroup,
                                clickViews
                            )
                        }
                    } else if (adSlot is NativeAdSlot) {
                        activity?.let { adSlot.show(requireView().findViewById<LinearLayout>(R.id.ll_ad_container), it) }
                    }
                }

                override fun onAdError(code: Int, errorMsg: String) {
                }

                override fun onAdTimeout() {
                }

                override fun onAdDestroy() {
                }

                // When the ad closes, another request 328 wide is preloaded for later use.
                override fun onAdClose(ad: AdSlot) {
                    AdLoader(App.context).preload("", AdRequest.Builder(activity)
                        .setSize(328, 0).setScene("").build())
                }

                override fun onAdShow(ad: AdSlot) {
                }

                // A click on the ad hides its container but leaves the dialog open.
                override fun onAdClick(ad: AdSlot) {
                    requireView().findViewById<LinearLayout>(R.id.ll_ad_container).visibility = View.GONE
                }
            })
    }

    override fun onClick(v: View?) {
        // Both close icons lead to dismiss. Clicks from any other view id are ignored.
        when (v?.id) {
            R.id.iv_close, R.id.iv_close_second -> {
                // onDismiss tells the callback.
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coin_single, container, false)
    }

    /**
     * Runs for every way the dialog closes: the close icons, the two-second timer or a system
     * dismissal. It first hands the same response back through callback.onClosed, then marks
     * dismissed. It logs close_finally only for act_type 7, 15 or 13.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback.onClosed(obtainCashResp)
        dismissed = true
        when (obtainCashResp.act_type) {
            7 -> {
                EventTracker.track("lucky_red", Pair("page_show", "close_finally"))
            }
            15 -> {
                EventTracker.track("time_red", Pair("page_show", "close_finally"))
            }
            13 -> {
                EventTracker.track("sport_reward", Pair("page_show", "close_finally"))
            }
        }
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 拼接后未使用的日志文本
        "$coinBonus"
        "这轮获取的金币-resp.coin->${obtainCashResp.coin}"
        // The custom font is loaded from assets each time the view is created.
        val typeface = Typeface.createFromAsset(resources.assets, "font/step_head.ttf")
        requireView().findViewById<TextView>(R.id.tv_coin).typeface = typeface
        // For example, coin 50 with coinBonus 20 shows "70".
        requireView().findViewById<TextView>(R.id.tv_coin).text = "${obtainCashResp.coin+coinBonus}"
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close_second).setOnClickListener(this)
        if (delayed) {
            // The timed path waits 2000 ms on the Default dispatcher and then dismisses on Main.
            // This path never loads an ad.
            GlobalScope.launch(Dispatchers.Default) {
                delay(2000)
                withContext(Dispatchers.Main) { dismiss() }
            }
        } else {
            // If the switch or its config is null, the comparison is false and no ad is loaded.
            if (CloudConfig.nativeShowSwitch?.config?.show_coins_first == "1") {
                loadCoinAd()
            }
        }
        // These show events pair with the close events in onDismiss. The coins value logged is the
        // response coin without the bonus, so 50 in the example above.
        when (obtainCashResp.act_type) {
            7 -> {
                EventTracker.track("lucky_red", Pair("page_show", "show_finally"))
                EventTracker.track("lucky_red", Pair("coins", "${obtainCashResp.coin}"))
            }
            15 -> {
                EventTracker.track("time_red", Pair("page_show", "show_finally"))
                EventTracker.track("time_red", Pair("coins", "${obtainCashResp.coin}"))
            }
            13 -> {
                EventTracker.track("sport_reward", Pair("page_show", "show_finally"))
                EventTracker.track("sport_reward", Pair("coins", "${obtainCashResp.coin}"))
            }
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
