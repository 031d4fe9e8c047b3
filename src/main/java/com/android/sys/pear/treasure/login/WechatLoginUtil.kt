/*
 * Drives WeChat sign-in in two steps. The init block registers the app with the WeChat SDK using
 * the id from resources, and registers again whenever WeChat broadcasts a refresh.
 * sendLoginRequest checks that WeChat is installed and sends an auth request. loginWithWechatCode
 * then exchanges an authorization code supplied by the caller through HttpManager; on success it
 * stores the profile in UserConfig and posts refresh_user_info. Callers get the shared instance
 * from the companion.
 */
package com.android.sys.pear.treasure.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.http.base.HttpManager
import com.blankj.utilcode.util.ToastUtils
import com.ixvolin.shiranui.main.TrackUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.util.PackageChecker
import app.event.TagMessage
import app.store.UserConfig
import org.greenrobot.eventbus.EventBus

class WechatLoginUtil {

    private lateinit var wechatApi: IWXAPI

    init {
        val wechatAppId = App.context.getString(R.string.wechat_app_id)
        wechatApi = WXAPIFactory.createWXAPI(App.context, wechatAppId, true)
        wechatApi.registerApp(wechatAppId)
        // re-register whenever WeChat asks apps to refresh
        App.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wechatApi.registerApp(wechatAppId)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /** request login */
    fun sendLoginRequest() {
        if (!PackageChecker.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showShort("您未安装微信APP！")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk"
        wechatApi.sendReq(req)
    }

    /** login with wechat code */
    fun loginWithWechatCode(wechatCode: String) {
        // A code of "0" is treated as a failed authorization, so no server call is made for it.
        if ("0" == wechatCode) {
            ToastUtils.showShort("登录失败")
            return
        }
        HttpManager.userLoginWechat(wechatCode) { success, data: UserInfoBean? ->
            if (success && data != null) {
                TrackUtil.trackEvent("wechat_login")
                ToastUtils.showShort("登录成功")
                UserConfig.wechatOpenId = data.wechat_openid
                UserConfig.userNick = data.nick
                UserConfig.headImgUrl = data.head_img_url
                UserConfig.userCoin = data.coin ?: 0
                // A missing id here falls back to 10000, unlike the -1 used by
                // TreasureUtils.getUserInfo.
                UserConfig.setWechatLoginId(data.id ?: 10000L)
                EventBus.getDefault().post(TagMessage("refresh_user_info", null))
            } else {
                ToastUtils.showShort("登录失败")
            }
        }
    }

    companion object {

        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance build only one object. So
         * through this path, the SDK registration and broadcast receiver in init are set up once.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WechatLoginUtil() }

        fun getInstance(): WechatLoginUtil {
            return instance.value
        }
    }
}
