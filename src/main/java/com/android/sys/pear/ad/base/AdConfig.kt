/*
 * Keeps ad settings in one shared key-value store named "ad_config". Each getter and setter reads
 * or writes the inherited mmkv store directly under a fixed key, with no caching, so a later read
 * sees the value a setter wrote.
 */
package com.android.sys.pear.ad.base

import app.store.ConfigStore
import kotlin.LazyThreadSafetyMode
import kotlin.Lazy

class AdConfig : ConfigStore("ad_config") {
    companion object {
        /**
         * Built on the first getInstance call; the synchronized lazy makes concurrent first calls
         * share one instance.
         */
        private val instance: Lazy<AdConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdConfig() }

        fun getInstance(): AdConfig {
            return instance.value
        }
    }

    private val aciKey: String = "aci"
    private val iciKey: String = "ici"
    private val rollPositionKey: String = "roll_position"

    // Appended to the placement name to build its config key
    private val configSuffix: String = "_config"

    /**
     * Returns false when the flag was never stored.
     */
    fun isIciEnabled(): Boolean {
        return mmkv.decodeBool(iciKey, false)
    }

    /**
     * The key is the placement plus "_config", so "banner" reads "banner_config"; a missing entry
     * falls back to the empty-string default.
     */
    fun getPlacementConfig(adPlacement: String): String? {
        return mmkv.decodeString(adPlacement + configSuffix, "")
    }

    fun getRollPosition(): Int {
        return mmkv.decodeInt(rollPositionKey)
    }

    fun setAciValue(value: Int): Boolean {
        return mmkv.encode(aciKey, value)
    }

    fun setIciEnabled(enableIci: Boolean): Boolean {
        return mmkv.encode(iciKey, enableIci)
    }

    fun setRollPosition(value: Int): Boolean {
        return mmkv.encode(rollPositionKey, value)
    }

    /**
     * Uses the same key rule as getPlacementConfig, so the two stay matched only while both append
     * configSuffix.
     */
    fun setPlacementConfig(adPlacement: String, config: String): Boolean {
        return mmkv.encode(adPlacement + configSuffix, config)
    }
}
