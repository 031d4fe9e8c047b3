/*
 * Persists app-wide flags and counters in the "app_config" MMKV store from ConfigStore. Each
 * property reads or writes its own key on every access, with no in-memory copy, so values survive
 * restarts.
 */
package app.store

object AppConfig : ConfigStore("app_config") {

    /**
     * Both guide flags default to true when the key is absent; the other flags default to false.
     */
    var shouldGuide: Boolean
        get() = mmkv.decodeBool("should_guide", true)
        set(value) { mmkv.encode("should_guide", value) }

    var shouldGuideOnError: Boolean
        get() = mmkv.decodeBool("should_guide_on_error", true)
        set(value) { mmkv.encode("should_guide_on_error", value) }

    var installTime: Long
        get() = mmkv.decodeLong("install_time", 0L)
        set(value) { mmkv.encode("install_time", value) }

    /**
     * Read-only here; returns 0 while "install_days" has never been written.
     */
    val installDays: Int
        get() = mmkv.decodeInt("install_days", 0)

    var chapterRight: Int
        get() = mmkv.decodeInt("chapter_right", 0)
        set(value) { mmkv.encode("chapter_right", value) }

    var chapterIndex: Int
        get() = mmkv.decodeInt("chapter_index", 0)
        set(value) { mmkv.encode("chapter_index", value) }

    var isNewUserRedPocket: Boolean
        get() = mmkv.decodeBool("is_get_new_user_red_pocket", false)
        set(value) { mmkv.encode("is_get_new_user_red_pocket", value) }

    var isInitLocalCloudConfig: Boolean
        get() = mmkv.decodeBool("is_init_local_cloud_config", false)
        set(value) { mmkv.encode("is_init_local_cloud_config", value) }

    var isAgreeAgreement: Boolean
        get() = mmkv.decodeBool("is_agree_agreement", false)
        set(value) { mmkv.encode("is_agree_agreement", value) }
}
