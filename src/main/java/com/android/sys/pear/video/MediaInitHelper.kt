/*
 * Initializes DPSdk with a fixed settings file and a config built here, and records the outcome
 * reported by the init listener in isDPInited.
 */
package com.android.sys.pear.video

import android.app.Application
import androidx.annotation.Keep
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

@Keep
object MediaInitHelper {

    const val TAG = "MediaInitHelper"
    /**
     * False until the init listener reports success, and set back to false if it reports failure.
     */
    var isDPInited = false

    fun init(application: Application) {
        initDp(application)
    }

    private fun initDp(application: Application) {
        val dpConfig = DPSdkConfig.Builder()
            .debug(false)
            .disableABTest(false)
            .needInitAppLog(false)
            .initListener { success ->
                isDPInited = success
                val message = "init result=$success"
            }.apply {
                // The luck feature is disabled but is still given the application.
                val luckConfig = DPSdkConfig.LuckConfig().application(application)
                    .enableLuck(false)
                luckConfig(luckConfig)
            }
        DPSdk.init(application,"SDK_Setting_5283894.json", dpConfig.build())
    }


}
