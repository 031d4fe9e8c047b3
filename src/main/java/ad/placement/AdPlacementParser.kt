/*
 * Moves ad placement settings between JSON text and the per-placement store in AdConfig.
 * loadEncryptedConfig chooses between decrypted text and the given content, then loadJsonArray
 * stores each array entry under its posid. loadPlacementConfig later reads one stored entry back
 * and turns it into an AdPlacementConfig whose requests are sorted by priority. A placement must
 * be stored before it can be loaded. The ICI flag in AdConfig is shared state that decides whether
 * decryption is tried again.
 */
package ad.placement

import android.text.TextUtils
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.uitls.DecryptUtils
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject

/**
 * 功能: 根据ad_place读取本地存储broadcast广告位信息
 */
internal fun loadPlacementConfig(adPlacement: String): AdPlacementConfig? {
    val adPlacementStr = AdConfig.getInstance().getPlacementConfig(adPlacement)
    // A placement that was never stored, or was stored as empty text, yields null with no parsing.
    if (adPlacementStr.isNullOrEmpty()) {
        return null
    }
    try {
        val jsonObject = JSONObject(adPlacementStr)
        val isRoll = jsonObject.optBoolean("is_roll")
        // These defaults (1 request, 29, 4000 and 7000) apply only when the key is absent from the
        // JSON.
        val parallelNum = jsonObject.optInt("rq_cnt", 1)
        val expiredTime = jsonObject.optInt("expired_time", 29)
        val timeout = jsonObject.optInt("timeout", 4000)
        val totalTimeout = jsonObject.optInt("total_timeout", 7000)

        //广告并发：各平台可并发的广告数量
        val ttCount = jsonObject.optInt("tt_count", 1)
        val qqCount = jsonObject.optInt("qq_count", 1)
        val ksCount = jsonObject.optInt("ks_count", 1)
        val gmCount = jsonObject.optInt("gm_count", 1)

        // getJSONObject throws when "config" is missing, and the catch below turns that into a
        // null result.
        val configObject = jsonObject.getJSONObject("config")
        val iter = configObject.keys()
        val ids = LinkedList<AdRequest>()
        //从json中获取广告信息
        while (iter.hasNext()) {
            val key = iter.next()
            val content = configObject.getString(key)
            // For example, "a|b|c" gives source a, id b and type c. Values with fewer than three
            // parts are skipped.
            val array = content.split("|")
            if (array.size < 3) {
                continue
            }
            //广告源
            val adSource = array[0]
            //广告类型
            val type = array[2]
            //广告id
            val id = array[1]
            // Each config key must be an integer, because a non-numeric key throws and the whole
            // placement loads as null.
            val priority: Int = Integer.parseInt(key)
            ids.add(
                AdRequest(
                    adPlacement,
                    expiredTime,
                    priority,
                    adSource,
                    id,
                    type,
                    ttCount,
                    qqCount,
                    ksCount,
                    gmCount
                )
            )
        }
        //根据priority排序
        if (ids.size > 1) {
            // The sort is ascending, so keys "3" and "1" put priority 1 first.
            ids.sortWith(Comparator { o1, o2 -> compareValues(o1.priority, o2.priority) })
        }
        return AdPlacementConfig(adPlacement, parallelNum, isRoll, timeout, totalTimeout, ids)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun loadEncryptedConfig(content: String?, key: String): Boolean {
    var local = false

    // 仅在内容为空且尚未写入本地配置时解密
    val decryptedJsonStr: String? =
        if (content.isNullOrEmpty() && !AdConfig.getInstance().isIciEnabled())
            // Decryption runs only when content is null or empty and the ICI flag is still false.
            // Otherwise content is used as is.
            DecryptUtils.onDecrypt(content, key)
        else null
    val jsonStr: String? =
        if (!TextUtils.isEmpty(decryptedJsonStr)) {
            local = true
            // Exceptions from JSONObject or a missing "detail" are not caught here and reach the
            // caller. Setting the flag stops later empty calls from decrypting again.
            JSONObject(decryptedJsonStr!!).getString("detail").also {
                AdConfig.getInstance().setIciEnabled(true)
            }
        } else content

    if (jsonStr.isNullOrEmpty()) return false
    return loadJsonArray(JSONArray(jsonStr), local)
}

/**
 * 解析json
 * 写入本地的广告配置缓存池
 * 返回isSuccess
 */
internal fun loadJsonArray(jsonArray: JSONArray, local: Boolean): Boolean {

    // The value -1 marks that g_id has not been read yet. It is read from the first entry only,
    // and never for local data.
    var granularity = -1
    var isSuccess = false
    try {
        val length = jsonArray.length()
        for (index in 0 until length) {
            val contentJb = jsonArray.getJSONObject(index)
            val adPlacement = contentJb.getString("posid")
            if (granularity < 0 && !local) {
                granularity = contentJb.getInt("g_id")
                AdConfig.getInstance().setAciValue(granularity)
            }
            AdConfig.getInstance().setPlacementConfig(adPlacement, contentJb.toString())
        }
        // If a later entry throws, the earlier entries stay stored, yet the result is still false.
        isSuccess = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isSuccess
}
