/*
 * Runs the launch screen: on first run it shows an agreement panel and holds everything back until
 * the user ticks the box and agrees; after that it goes straight to startApp. startApp plays a
 * progress bar whose end sends the user to MainActivity, then fetches the network config, which
 * may stretch or shorten that bar and start a splash ad. Each later event (progress end, ad shown,
 * clicked, failed, timed out) funnels into toMainActivity, which navigates only once. The
 * progressAnimator field is shared by all these paths, and each new run cancels or replaces the
 * previous one.
 */
package com.android.sys.pear.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.sys.pear.R
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.ad.loader.AdLoader
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.DetainmentPopup
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.uitls.DecryptUtils
import com.ixvolin.shiranui.main.InfoManager

import ads.mediation.show.AdSlot
import ads.mediation.show.SplashAdWrapper
import ad.placement.loadEncryptedConfig
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import app.cloak.storage.UserInfoStore
import app.store.AppConfig
import app.store.AppVersionConfig
import app.store.PureModeConfig
import app.task.LaunchTask

import com.lxj.xpopup.XPopup
import lib.statusbar.StatusBarHelper
import adsdk.core.common.util.DensityUtil

import com.bytedance.msdk.api.v2.GMMediationAdSdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchActivity  : AppCompatActivity() {
    
    companion object {
        /**
         * Puts is_back_app into the intent; onCreate reads it back, and when it is true
         * toMainActivity only finishes this screen instead of opening MainActivity.
         */
        fun start(context: Context, isBackApp: Boolean) {
            val intent = Intent(context, LaunchActivity::class.java)
            intent.putExtra("is_back_app", isBackApp)
            context.startActivity(intent)
        }
    }

    val tag: String = "LaunchActivity"
    private val progressView by lazy { findViewById<SeekBar>(R.id.progressView) }
    private var progressAnimator: ValueAnimator? = null

    private var navigateCalled = false
    private var isBackApp = false
    private var isPaused = false
    /**
     * Set at the top of onCreate before load and startApp read it, so that order must stay.
     */
    private lateinit var configKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        configKey = getString(R.string.config_key)
        load()
        StatusBarHelper.setColor(this, Color.TRANSPARENT)
        // Stamps the install time only while it is still 0, so later launches keep the first
        // value.
        isBackApp = intent.getBooleanExtra("is_back_app", false)
        if (AppConfig.installTime == 0L) {
            AppConfig.installTime = System.currentTimeMillis()
        }
        UserInfoStore.appLaunchMode = 1
        if (AppConfig.isAgreeAgreement) {
            startApp()
        } else {
            findViewById<FrameLayout>(R.id.fl_agreement).visibility = View.VISIBLE
            // The box starts unselected and each tap flips it; the agree button reads this state.
            findViewById<ImageView>(R.id.agreeLaunchTermsBox).apply {
                isSelected = false
                setOnClickListener { v -> v.isSelected = !v.isSelected }
            }
            findViewById<TextView>(R.id.txtLaunchDisagree).setOnClickListener {
                XPopup.Builder(this).asCustom(
                    DetainmentPopup(
                        this,
                        this@LaunchActivity
                    )
                ).show()
            }

            // Agreeing without the box ticked only shows a toast; with it ticked the flag is
            // saved, post-agreement init runs on the main thread, and startApp begins.
            findViewById<TextView>(R.id.txtLaunchAgree).setOnClickListener {
                if (!findViewById<ImageView>(R.id.agreeLaunchTermsBox).isSelected) {
                    DensityUtil.toast(
                        this@LaunchActivity,
                        "请同意本隐私政策，不然我们无法为您提供服务。"
                    )
                } else {
                    AppConfig.isAgreeAgreement = true
                    GlobalScope.launch(Dispatchers.Main) {
                        App.instance.initAfterAgreement()
                    }
                    InfoManager.onGetUserInfoUnlimit()
                    startApp()
                }
            }
            findViewById<TextView>(R.id.userServiceNews).setOnClickListener {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.user_agreement_url))
                intent.putExtra("title", getString(R.string.user_agreement))
                startActivity(intent)
            }

            findViewById<TextView>(R.id.user_privacy_policy).setOnClickListener {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.user_privacy_policy_url))
                intent.putExtra("title", getString(R.string.user_privacy_policy))
                startActivity(intent)
            }
        }
    }

    /**
     * The bundled config is decrypted and parsed once; the flag is set only when decryption gives
     * a non-empty string, so an empty result is retried on the next launch.
     */
    private fun load() {
        if (!AppConfig.isInitLocalCloudConfig) {
            val localCloudConfig = getString(R.string.local_cloud_config)
            val decryptCloudConfig = DecryptUtils.onDecrypt(localCloudConfig, configKey)
            if (!TextUtils.isEmpty(decryptCloudConfig)) {
                "写入本地云控 $decryptCloudConfig".also {  }
                AppConfig.isInitLocalCloudConfig = true
                CloudConfig.parseConfigJson(decryptCloudConfig)
            }
        }

        if (!AdConfig.getInstance().isIciEnabled()) {
            loadEncryptedConfig(null, configKey)
        }
    }

    private fun startApp() {
        findViewById<FrameLayout>(R.id.fl_agreement).visibility = View.GONE

        // Ends in toMainActivity after 8000 ms unless the config callback below replaces this
        // animation.
        TaskManager.flushTaskList()

        playProgress(8000) {
            toMainActivity()
        }
        HttpManager.getAppNetConfig(configKey, {
            // When the callback's boolean is true, the rest is skipped: the 8-second bar stays in
            // charge and isNewUser is not cleared.
            if (it) {
                return@getAppNetConfig
            }
            val config = CloudConfig.splashAdConfig
            if (config != null) {
                // Rescales the bar to the configured timeout, counted from time already played.
                // Example: timeout "5" with 2000 ms elapsed gives 5000 > 2000, so a 3000 ms run
                // starts; a missing or non-numeric timeout means 8000 ms; with 9000 ms elapsed
                // against 8000 only a 500 ms finish is played.
                val progress = progressAnimator?.currentPlayTime ?: 0L
                val splashTime = (config.config.timeout?.toIntOrNull() ?: 8) * 1000L
                if (splashTime > progress) {
                    progressAnimator?.cancel()
                    playProgress(splashTime - progress) {
                        toMainActivity()
                    }
                } else {
                    progressAnimator?.cancel()
                    playProgress(500) {
                        toMainActivity()
                    }
                }
                // A missing show value counts as "1", so the ad is on unless the config sets
                // something else or pure mode is active.
                var adShow = config.config.show
                if (adShow == null) {
                    adShow = "1"
                }
                if (adShow == "1" && !PureModeConfig.isActive) {
                    // New users are skipped only when newuser is exactly "0"; returning users
                    // always pass this check.
                    if (!AppVersionConfig.isNewUser || config.config.newuser != "0") {
                        GlobalScope.launch(Dispatchers.IO) {
                                // Polls the ad SDK once a second while startTimes goes 1 to 8, so
                                // eight checks over about eight seconds; the first success plays
                                // the ad and stops the loop, otherwise the progress bar still
                                // navigates.
                                var startTimes = 1
                                while (startTimes < 9) {
                                    startTimes++
                                    delay(1000)
                                    // 如果初始化成功
                                    if (GMMediationAdSdk.configLoadSuccess()) {
                                        playSplashAd()
                                        break
                                    }
                                }
                            }
                        tag
                    }
                }
            }
            tag
            "startApp: isNewInstall-${AppVersionConfig.isNewUser}".also {  }
            // Cleared after the first successful config callback, so the newuser rule above only
            // affects that first one.
            AppVersionConfig.isNewUser = false
        })
    }

    private fun playSplashAd() {

        val request: AdRequest = AdRequest.Builder(this)
            .setScene("splash")
            .build()

        // If the activity is already destroyed when ads arrive, they are cached with the same
        // empty id instead of shown.
        AdLoader(App.context).loadAd("", request, object : AdCallback() {
            override fun onAdLoaded(ads: ArrayList<AdSlot>) {
                if (isDestroyed) {
                    tag
                    AdLoader.putCache("", ads)
                    return
                }
                // Stops the running bar so its end cannot navigate, then fills the rest in 500 ms
                // and shows the first loaded slot as a splash in the ad container.
                progressAnimator?.cancel()
                playProgress(500) {
                    val splashAd = ads[0] as SplashAdWrapper
                    val containerViewGroup = findViewById<FrameLayout>(R.id.fl_ad_container)
                    splashAd.showSplash(this@LaunchActivity, containerViewGroup)
                }
                tag
            }

            // Exposure, click, error, timeout and resume each leave via toMainActivity; skip only
            // calls the base handler.
            override fun onAdExpose(ad: AdSlot) {
                tag
                toMainActivity()
            }

            override fun onAdClick(ad: AdSlot) {
                tag
                toMainActivity()
            }

            override fun onAdError(code: Int, errorMeg: String) {
                "onAdLoadFailed: code -> $code errorMeg -> $errorMeg".also { tag }
                toMainActivity()
            }

            override fun onAdSkip(ad: AdSlot) {
                super.onAdSkip(ad)
                tag
            }

            override fun onAdTimeout() {
                tag
                toMainActivity()
            }

            override fun onAdResume() {
                tag
                toMainActivity()
            }
        })
    }

    /**
     * Each call builds a new animator from the bar's current value to its max, so repeated calls
     * continue the fill instead of restarting it, and the field then points to the newest run.
     */
    private fun playProgress(duration: Long, onFinish: () -> Unit) {
        findViewById<View>(R.id.progressLayout).visibility = View.VISIBLE
        progressAnimator = ValueAnimator.ofInt(
            progressView.progress,
            progressView.max
        )
        progressAnimator?.let {
            it.setInterpolator(DecelerateInterpolator())
            it.addUpdateListener { l -> progressView.progress = l.animatedValue as Int }
            it.setDuration(duration)
            it.addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd still fires after a cancel, so this flag is what stops a
                // cancelled run from calling onFinish.
                var cancelled = false
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    if (!cancelled) {
                        onFinish()
                    }
                }
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Every run that starts, including the shorter ones started after cancels,
                    // launches LaunchTask.run on the IO dispatcher.
                    GlobalScope.launch(Dispatchers.IO) {
                        LaunchTask.run()
                    }
                }
                override fun onAnimationPause(animation: Animator?) {
                    tag
                    super.onAnimationPause(animation)
                }
                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    tag
                    cancelled = true
                }
            })
            it.start()
        }
    }

    private fun toMainActivity() {
        // Several callers can arrive here (progress end, ad callbacks); the flag lets only the
        // first one start MainActivity and finish.
        if (navigateCalled) {
            return
        }
        navigateCalled = true
        if (!isBackApp) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts the whole launch sequence again; any navigation that follows still passes through
        // the once-only guard in toMainActivity.
        startApp()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the bar paused in onPause, so time spent in the background does not count toward
        // the splash timeout.
        progressAnimator?.resume()
    }
    override fun onPause() {
        super.onPause()
        isPaused = true
        progressAnimator?.pause()
    }

}
