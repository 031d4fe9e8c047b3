/*
 * Holds sign-in flags and per-ad display data in the "reset_config" store. Ad keys are prefixed
 * with the ad id, so id "a1" uses "a1_ad_show_time" and "a1_ad_show_number"; missing keys read 0.
 */
package app.store

object ResetConfig : ConfigStore("reset_config") {

    var isSignInToday: Boolean
        get() = mmkv.decodeBool("is_sign_in_today", false)
        set(value) { mmkv.encode("is_sign_in_today", value) }

    var isSignInExtraSuc: Boolean
        get() = mmkv.decodeBool("is_sign_in_extra_suc", false)
        set(value) { mmkv.encode("is_sign_in_extra_suc", value) }

    fun getAdShowNumber(adId: String): Int =
        mmkv.decodeInt("${adId}_ad_show_number", 0)

    fun getAdShowTime(adId: String): Long =
        mmkv.decodeLong("${adId}_ad_show_time", 0L)

    fun setAdShowTime(adId: String, timeMs: Long) {
        mmkv.encode("${adId}_ad_show_time", timeMs)
    }
}
