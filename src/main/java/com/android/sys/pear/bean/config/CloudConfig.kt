/*
 * Keeps the remote switches. parseConfigJson parses the text into a name-to-Item map and stores
 * the text in MMKV under "json". The first use of the object parses that stored text again, so the
 * switches survive restarts. Each accessor only looks up its name and returns null when that
 * switch is absent.
 */
package com.android.sys.pear.bean.config

import app.store.ConfigStore
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Remote switches, kept across starts. The JSON holds one object per switch, each with a "config"
 * object of string fields, e.g. {"splashAdConfig":{"config":{"show":"1","timeout":"5"}}}.
 */
object CloudConfig : ConfigStore("cloud_config") {

    class Config(
        val show: String? = null,
        val first: String? = null,
        val time: String? = null,
        val nums: String? = null,
        val num: String? = null,
        val timeout: String? = null,
        val newuser: String? = null,
        val show_coins_first: String? = null,
        val daily_card_page: String? = null,
        val daily_red_page: String? = null
    )

    class Item(val config: Config)

    /**
     * Runs when the object is first touched; stored text that is not valid JSON makes the
     * JSONObject constructor throw here.
     */
    private var items: Map<String, Item> = parse(mmkv.decodeString("json"))

    private fun parse(json: String?): Map<String, Item> {
        val root = JSONObject(if (json.isNullOrEmpty()) "{}" else json)
        /**
         * Entries that are not objects or have no "config" object are dropped; for example,
         * {"a":1,"b":{"config":{}}} keeps only b.
         */
        return root.keys().asSequence().mapNotNull { name ->
            root.optJSONObject(name)?.optJSONObject("config")?.let {
                name to Item(Gson().fromJson(it.toString(), Config::class.java))
            }
        }.toMap()
    }

    /** Replaces the stored config with the given JSON. */
    fun parseConfigJson(json: String?) {
        // Parsing comes before storing, so invalid JSON throws and leaves both the map and the
        // stored text as they were.
        items = parse(json)
        mmkv.encode("json", json)
    }

    val splashAdConfig get() = items["splashAdConfig"]
    val myTabConfig get() = items["myTabConfig"]
    val withdrawGuide get() = items["withdrawGuide"]
    val drawAdConfig get() = items["drawAdConfig"]
    val balanceConfig get() = items["balanceConfig"]
    val dialogNative get() = items["dialogNative"]
    val nativeShowSwitch get() = items["nativeShowSwitch"]
    fun getCutOverConfig() = items["cutOverConfig"]
    fun getNewsTabConfig() = items["newsTabConfig"]
    fun getTaskTabConfig() = items["taskTabConfig"]
    fun getMorePlay() = items["morePlay"]
    fun getExitDialog() = items["exitDialog"]
    fun getInAppCardConfig() = items["inAppCardConfig"]
}
