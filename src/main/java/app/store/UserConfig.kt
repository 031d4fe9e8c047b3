/*
 * Persists the user's profile, coin balance, login data and notification or guide toggles in the
 * "user_config" store, read through MMKV's SharedPreferences-style getters with defaults. Each
 * access goes straight to storage, and coinText formats the current balance for display.
 */
package app.store

import java.math.RoundingMode
import java.text.DecimalFormat

object UserConfig : ConfigStore("user_config") {

    var userNick: String?
        get() = mmkv.getString("user_nick", null)
        set(value) { mmkv.encode("user_nick", value) }

    var headImgUrl: String?
        get() = mmkv.getString("head_img_url", null)
        set(value) { mmkv.encode("head_img_url", value) }

    /**
     * coinText reads this twice per call, once to compare and once to format, and each read is a
     * separate storage read.
     */
    var userCoin: Int
        get() = mmkv.getInt("user_coin", 0)
        set(value) { mmkv.encode("user_coin", value) }

    var wechatOpenId: String?
        get() = mmkv.getString("wechat_open_id", null)
        set(value) { mmkv.encode("wechat_open_id", value) }

    fun setWechatLoginId(loginId: Long) {
        mmkv.encode("wechat_login_id", loginId)
    }

    fun setShowGuide(show: Boolean) {
        mmkv.encode("is_show_guide", show)
    }

    var loginTimes: Int
        get() = mmkv.getInt("login_times", 0)
        set(value) { mmkv.encode("login_times", value) }

    /**
     * The pullet, sign-in and both withdraw-guide flags default to true; custom notify and
     * submit-logout default to false.
     */
    var isOpenPullet: Boolean
        get() = mmkv.getBoolean("is_open_pullet", true)
        set(value) { mmkv.encode("is_open_pullet", value) }

    var isOpenCustomNotify: Boolean
        get() = mmkv.getBoolean("is_open_custom_notify", false)
        set(value) { mmkv.encode("is_open_custom_notify", value) }

    var isOpenSignInNotify: Boolean
        get() = mmkv.getBoolean("is_open_sign_in_notify", true)
        set(value) { mmkv.encode("is_open_sign_in_notify", value) }

    var isShowWithdrawGuideMe: Boolean
        get() = mmkv.getBoolean("is_show_withdraw_guide_me", true)
        set(value) { mmkv.encode("is_show_withdraw_guide_me", value) }

    var isShowWithdrawGuideVideo: Boolean
        get() = mmkv.getBoolean("is_show_withdraw_guide_video", true)
        set(value) { mmkv.encode("is_show_withdraw_guide_video", value) }

    var isSubmitLogout: Boolean
        get() = mmkv.getBoolean("is_submit_logout", false)
        set(value) { mmkv.encode("is_submit_logout", value) }

    // 金币超过 999999 时以“万”为单位显示，向下取整保留两位小数
    val coinText: String
        get() {
            val decimal = DecimalFormat("0.##")
            decimal.roundingMode = RoundingMode.FLOOR
            // Example: 1234567 becomes 123.4567, which is floored to "123.45w". 1000000 gives
            // "100w" because ## drops trailing zeros, and 999999 is shown as "999999". The decimal
            // separator follows the default locale.
            return if (userCoin > 999999) decimal.format(userCoin / 10000.0) + "w"
            else userCoin.toString()
        }
}
