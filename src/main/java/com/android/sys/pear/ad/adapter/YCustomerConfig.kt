/*
 * Wires the GDT ad SDK into GroMore's custom adapter: initializeADN starts the SDK with the
 * mediation config's app id, disables personalized ads, then reports success, while the version
 * getters report the adapter and network SDK versions.
 */
package com.android.sys.pear.ad.adapter

import android.content.Context

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.managers.status.SDKStatus

class YCustomerConfig : GMCustomAdapterConfiguration() {
    override fun initializeADN(
        context: Context?,
        gmCustomConfig: GMCustomInitConfig?,
        localExtra: Map<String?, Any?>?
    ) {

        // When gmCustomConfig is null, the safe call passes a null app id to the SDK.
        GDTAdSdk.init(context, gmCustomConfig?.appId)

        //关闭个性化 0 个性化广告 ，1 从不个性化广告
        GlobalSetting.setPersonalizedState(1)

        callInitSuccess() //显示初始化状态   如果失败请使用callInitFail
    }

    //返回GroMore Adapter版本，格式示例：1.0.0.0
    override fun getAdapterSdkVersion(): String {
        // Fixed adapter version, kept separate from the network SDK version below.
        return "1.0.0"
    }

    //返回聚合三方网络SDK的版本号 ，格式根据不同的平台，参考对应的文档。
    override fun getNetworkSdkVersion(): String {
        return SDKStatus.getIntegrationSDKVersion()
    }
}
