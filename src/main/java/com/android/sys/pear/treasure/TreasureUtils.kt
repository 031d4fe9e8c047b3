/*
 * Refreshes the cached user profile from the server. getUserInfo asks HttpManager for a
 * UserInfoBean. Only when the call succeeds with non-null data does it copy the fields into
 * UserConfig and post two refresh events for listeners.
 */
package com.android.sys.pear.treasure

import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.http.base.HttpManager
import app.event.TagMessage
import app.store.UserConfig
import org.greenrobot.eventbus.EventBus

object TreasureUtils {

    /** 获取用户信息 */
    fun getUserInfo() {
        HttpManager.getUserInfoCall { success, data: UserInfoBean? ->
            if (success && data != null) {
                UserConfig.userNick = data?.nick
                // A missing coin or login count falls back to 0, and a missing id falls back to
                // -1.
                UserConfig.userCoin = data?.coin ?: 0
                UserConfig.headImgUrl = data?.head_img_url
                UserConfig.loginTimes = data?.login_times ?: 0
                UserConfig.wechatOpenId = data?.wechat_openid
                UserConfig.setWechatLoginId(data?.id ?: -1L)
                EventBus.getDefault().post(TagMessage("refresh_user_info", null))
                EventBus.getDefault().post(TagMessage("refresh_user_coin_count", null))
            }
        }
    }
}
