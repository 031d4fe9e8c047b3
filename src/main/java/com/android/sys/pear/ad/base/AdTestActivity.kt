/*
 * Drives a test screen that loads and shows one ad per button: onClick routes each tap by view id
 * to a loader method, which builds a fresh AdRequest and AdLoadSlot, hands them to a new
 * GroMoreAdLoader and waits for its callback. Every callback toasts the returned code and message,
 * stops on a null or empty list, and otherwise takes only the first slot. That slot is then shown
 * according to its type: drawn into the root layout or the layout_express container, or started
 * through showAd with this activity. Loader methods share no state, and the activity's coroutine
 * context comes from a MainScope.
 */
package com.android.sys.pear.ad.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ad.request.AdRequest as AdLoadSlot
import ad.placement.AdRequest
import ads.mediation.show.ActivityAdBase
import ads.mediation.show.AdSlot
import ads.mediation.show.ContainerAdSlot
import ads.mediation.show.DrawExpressAd
import ads.mediation.show.DrawNativeAd
import ads.mediation.show.RewardAdBase
import ads.mediation.show.SplashAdBase
import com.android.sys.pear.R
import com.android.sys.pear.ad.loader.GroMoreAdLoader
import com.android.sys.pear.base.App
import com.bytedance.msdk.api.format.TTMediaView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import ui.widget.toast.CustomToast
import kotlin.coroutines.CoroutineContext

class AdTestActivity : Activity(), View.OnClickListener, CoroutineScope {

    private val logTag = "gmAdLog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loaders look views up with findViewById, so this layout must supply a LinearLayout
        // with id root and a FrameLayout with id layout_express for draw, splash and banner
        // results to have somewhere to go.
        setContentView(R.layout.activity_ad_test)

    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, and any id not listed here is
        // ignored. The horizontal and vertical buttons share loadExpressAd and differ only in the
        // Boolean they pass.
        when (v?.id) {
            //激励广告
            R.id.btn_rewarded_ad -> {
                loadRewardedAd()
            }
            //开屏广告
            R.id.btn_splash_ad -> {
                loadSplashAd()
            }
            //插屏广告（弹窗）
            R.id.btn_interstitial_ad -> {
                loadInterstitialAd()
            }
            //插屏广告（全屏）
            R.id.btn_interstitial_full_screen_ad -> {
                loadInterstitialFullAd()
            }
            R.id.btn_screen_horizontal_ad -> {
                loadExpressAd(false)
            }
            R.id.btn_screen_vertical_ad -> {
                loadExpressAd(true)
            }
            //全屏视频广告
            R.id.btn_screen_full_ad -> {
                loadFullscreenVideoAd()
            }
            R.id.btn_banner_ad -> {
                loadBannerAd()
            }
            R.id.btn_draw_ad -> {
                loadDrawAd()
            }
        }
    }


    private fun loadDrawAd() {
        // Every loader builds its request and AdLoadSlot anew on each call, so nothing is shared
        // between taps.
        val adRequest = AdRequest("ad_draw", 3000, 1, "gm",
            "102068562", "50005", 1, 1, 1, 1)
        val adLoadSlot = AdLoadSlot.Builder(this).setLoadCount(1).build()
        val gmAdLoader = GroMoreAdLoader(this)

        // The callback delivers the loaded slots with a code and a message. The toast runs before
        // the empty check, so failed loads are shown as well. Only list[0] is used, even if more
        // slots come back.
        gmAdLoader.loadDrawAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadDrawAd
            }
            val adSlot = list[0]
            // Express draw slots render themselves into root once it has been cleared, while
            // native draw slots need this activity to inflate and bind every view.
            if (adSlot is DrawExpressAd) {
                findViewById<LinearLayout>(R.id.root).removeAllViews()
                adSlot.render(findViewById<LinearLayout>(R.id.root),
                    this)
            } else if (adSlot is DrawNativeAd) {
                // Inflating with a null parent keeps the view detached until the addView call
                // below, and the same layout id is also passed to the slot.
                val adView = LayoutInflater.from(this)
                    .inflate(R.layout.activity_draw_native_show, null)

                adSlot.setLayoutId(R.layout.activity_draw_native_show)
                findViewById<LinearLayout>(R.id.root).removeAllViews()
                findViewById<LinearLayout>(R.id.root).addView(adView)
                val iconView = adView.findViewById<ImageView>(R.id.iv_ad_icon)
                adSlot.setIconView(iconView)
                val mediaView = adView.findViewById<TTMediaView>(R.id.iv_ad_big)
                adSlot.setMediaView(mediaView)
                val interactionView = adView.findViewById<View>(R.id.tv_native_ensure)
                adSlot.setActionView(interactionView)
                val titleView = adView.findViewById<TextView>(R.id.tv_ad_title)
                adSlot.setTitleView(titleView)
                val descriptionView = adView.findViewById<TextView>(R.id.tv_ad_content)
                adSlot.setDescriptionView(descriptionView)
                val adLabelView = adView.findViewById<ViewGroup>(R.id.auto_layout)
                adSlot.setAdLogoView(adLabelView)
                // The icon, title, content and action views become the registered click targets.
                // Casting adView to ViewGroup requires the layout's top view to be a ViewGroup.
                val clickViews = java.util.ArrayList<View>()
                val iconClickView = adView.findViewById<View>(R.id.iv_ad_icon)
                clickViews.add(iconClickView)
                val titleClickView = adView.findViewById<View>(R.id.tv_ad_title)
                clickViews.add(titleClickView)
                val contentClickView = adView.findViewById<View>(R.id.tv_ad_content)
                clickViews.add(contentClickView)
                val actionClickView = adView.findViewById<View>(R.id.tv_native_ensure)
                clickViews.add(actionClickView)
                adSlot.registerViewForInteraction(this, adView as ViewGroup, clickViews)
                // gmDrawAd() may return null, in which case imageMode is null and matches none of
                // the listed values.
                val imageMode = adSlot.gmDrawAd()?.adImageMode
                if (imageMode == 2 ||
                    imageMode == 3 ||
                    imageMode == 4 ||
                    imageMode == 5 ||
                    imageMode == 16 ||
                    imageMode == 15
                ) {

                }
            }
        }
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "946562785", "50008", 1, 1, 1, 1)
        val adLoadSlot = AdLoadSlot.Builder(this).setLoadCount(1).build()
        val gmAdLoader = GroMoreAdLoader(this)
        // Only a ContainerAdSlot is shown, placed inside layout_express. A first slot of any other
        // type is dropped without a message beyond the toast.
        gmAdLoader.loadBannerAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadBannerAd
            }
            val adSlot = list[0]
            if (adSlot is ContainerAdSlot) {
                adSlot.show( findViewById<FrameLayout>(R.id.layout_express) ,this@AdTestActivity)
            }
        }
    }

    private fun loadFullscreenVideoAd() {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "946562392", "50003", 1, 1, 1, 1)
        val adLoadSlot = AdLoadSlot.Builder(this).setLoadCount(1).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadFullscreenVideoAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadFullscreenVideoAd
            }
            val adSlot = list[0]
            // The fullscreen video slot is type-checked as ActivityAdBase and then shown with
            // showAd, which takes this activity rather than a container view.
            if (adSlot is ActivityAdBase) {
                adSlot.showAd(this)
            }
        }
    }


    /**
     * 模板渲染
     */
    private fun loadExpressAd(single: Boolean) {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "947649916", "50000", 1, 1, 1, 1)
        // Unlike the other loaders, this slot sets a size of 640 by 340 and no load count.
        val adLoadSlot = AdLoadSlot.Builder(this).setSize(640, 340).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadExpressAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadExpressAd
            }
            val adSlot = list[0]
        }
    }


    //插屏广告（全屏）
    private fun loadInterstitialFullAd() {
        val adRequest = AdRequest("interstitial_full", 3000, 1, "gm",
            "947688206", "50009", 1, 1, 1, 1)
        val adLoadSlot = AdLoadSlot.Builder(this).setLoadCount(1).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadInterstitialFullAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadInterstitialFullAd
            }
            val adSlot = list[0]
            // This is the same flow as loadFullscreenVideoAd; only the request values and the
            // loader method differ.
            if (adSlot is ActivityAdBase) {
                adSlot.showAd(this)
            }
        }
    }

    //插屏广告（弹窗）
    private fun loadInterstitialAd() {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "946563746", "50004", 1, 1, 1, 1)
        // No load count is set here, so AdLoadSlot's default applies.
        val adLoadSlot = AdLoadSlot.Builder(this).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadInterstitialAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadInterstitialAd
            }
            val adSlot = list[0]
            // Here the slot is cast rather than type-checked, so the first entry must be an
            // ActivityAdBase or the cast throws ClassCastException.
            val interstitialBase = adSlot as ActivityAdBase
            interstitialBase.showAd(this)
        }
    }

    /**
     * 开屏广告
     */
    private fun loadSplashAd() {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "887542358", "50002", 1, 1, 1, 1)
        // Like loadInterstitialAd, this slot is built without a load count.
        val adLoadSlot = AdLoadSlot.Builder(this).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadSplashAd(adRequest, adLoadSlot, null) { list: List<AdSlot>?, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadSplashAd
            }
            val adSlot = list[0]
            // The first slot must be a SplashAdBase. It is shown inside root, which is not cleared
            // here as it is in loadDrawAd.
            val splashAdBase = adSlot as SplashAdBase
            splashAdBase.showSplash(this, findViewById<LinearLayout>(R.id.root))
        }
    }

    /**
     * 激励广告
     */
    private fun loadRewardedAd() {
        val adRequest = AdRequest("test_native", 3000, 1, "gm",
            "947688511", "50006", 1, 1, 1, 1)
        val adLoadSlot = AdLoadSlot.Builder(this).build()
        val gmAdLoader = GroMoreAdLoader(this)
        gmAdLoader.loadRewardedAd(adRequest, adLoadSlot, null) { list, code, message ->
            CustomToast.makeText(App.context, "$code $message").show()
            if (null == list || list.isEmpty()) {
                return@loadRewardedAd
            }
            val adSlot = list[0]
            // The first slot must be a RewardAdBase, and showAd receives this activity.
            val rewardAdBase = adSlot as RewardAdBase
            rewardAdBase.showAd(this)
        }
    }

    /**
     * Coroutines launched with this activity as receiver use MainScope's context, that is, the
     * main dispatcher with a SupervisorJob. The getter has no backing field and reads scope only
     * when it is called, so declaring scope below it does not leave the value uninitialized.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    private val scope = MainScope()

}
