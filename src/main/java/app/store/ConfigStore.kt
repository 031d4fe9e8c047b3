package app.store

import com.tencent.mmkv.MMKV

/**
 * 所有业务配置 Store 的基类。
 * 每个单例只需指定自己的 MMKV ID 即可。
 */
open class ConfigStore(private val id: String) {
    /**
     * Multi-process mode lets every process of the app read and write the same store.
     */
    val mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    fun clear() { mmkv.clear() }
}
