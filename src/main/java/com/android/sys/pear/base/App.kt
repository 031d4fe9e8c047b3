/*
 * Application entry point. It publishes itself through the companion, opens MMKV and hands the
 * cloak layer a CloakService whose answers come from local stores. The ad, media and analytics
 * SDKs start only inside initAfterAgreement. onCreate calls it when AppConfig already records
 * agreement; because the method is public, it can also be run later in the same process once
 * agreement is given.
 */
package com.android.sys.pear.base

import android.app.Application
import android.content.Context
import app.cloak.service.CloakService
import app.cloak.service.GdLocation
import app.cloak.storage.CloakConfigStore
import app.store.AppConfig
import app.store.PureModeConfig
import app.store.ResetConfig
import com.android.sys.pear.R
import com.android.sys.pear.um.sendCachedEvent
import com.android.sys.pear.video.MediaInitHelper
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.ixvolin.shiranui.base.CloakApp
import com.ixvolin.shiranui.main.TrackUtil
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class App : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
            private set
        lateinit var instance: App
            private set
    }

    /**
     * The cloak layer reads these values back: the package name as app id, fixed hosts, the stored
     * location and the pure-mode flag.
     */
    private val contract = object : CloakService {
        override val appId: String get() = packageName
        override val humeid: String = ""
        override fun dataHost() = "data.example"
        override fun newTabHost() = "tab.example"
        override fun reset() = ResetConfig.clear()
        override fun onTrackTimeRefreshed() {}
        override fun sendCachedTrackEvents() = TrackUtil.sendCachedTrackEvents()
        override fun getTrackInfo(cb: (GdLocation?) -> Unit) = cb(CloakConfigStore.currentGdLocation)
        override fun isPureMode() = PureModeConfig.isActive
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        instance = this
        // Every store opens its MMKV file when first touched.
        MMKV.initialize(this)
        // The contract reads PureModeConfig, an MMKV store, so this call comes after
        // MMKV.initialize.
        CloakApp.instance.init(this, contract)
        // Without a stored agreement, none of the SDKs below are started in this launch.
        if (AppConfig.isAgreeAgreement) {
            initAfterAgreement()
        }
    }

    /** Starts the SDKs that may only run once the user has agreed. */
    fun initAfterAgreement() {
        GMMediationAdSdk.initialize(
            this,
            GMAdConfig.Builder().setAppId(getString(R.string.gromore_app_id))
                .setAppName(getString(R.string.app_name)).build()
        )
        MediaInitHelper.init(this)
        // The channel comes from the cloak layer, so CloakApp.init must already have run.
        UMConfigure.init(this, getString(R.string.umeng_app_key), CloakApp.instance.channel,
            UMConfigure.DEVICE_TYPE_PHONE, "")
        // Flushes events cached before UMConfigure.init on an IO thread; GlobalScope ties the job
        // to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) { sendCachedEvent() }
    }
}
