/*
 * Keeps task and sign-in data in ConfigStore's task_config MMKV store. Lists and beans are stored
 * as Gson JSON and decoded on each read, so callers get a fresh copy and must assign the property
 * again to save changes. Missing or unparsable JSON reads back as an empty list or null. Plain
 * numbers and flags are read and written under fixed keys.
 */
package app.task.config

import android.text.TextUtils
import app.store.ConfigStore
import com.android.sys.pear.bean.coin.TaskBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SignInConfig : ConfigStore("task_config") {

    var taskSignInList: List<TaskBean>
        get() {
            val json = mmkv.decodeString("task_sign_in_list", "")
            if (TextUtils.isEmpty(json)) {
                return mutableListOf()
            }
            return try {
                // The TypeToken keeps the element type, so Gson builds TaskBean objects rather
                // than untyped maps.
                Gson().fromJson(json, object :
                    TypeToken<List<TaskBean>>() {}.type)
            } catch (e: Exception) {
                mutableListOf()
            }
        }
        set(value) {
            mmkv.encode("task_sign_in_list", Gson().toJson(value))
        }

    var signTodayDateBean: TaskBean?
        get() {
            val json = mmkv.decodeString("sign_today_date_bean", "")
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                Gson().fromJson(json, object :
                    TypeToken<TaskBean>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // Assigning null stores the JSON text null, which Gson reads back as null.
            mmkv.encode("sign_today_date_bean", Gson().toJson(value))
        }

    fun getTaskCompleteTime(actType: Int): Long {
        // The key includes the type, so actType 1 uses 1_task_complete_time; 0 means no time was
        // saved.
        return mmkv.decodeLong("${actType}_task_complete_time", 0L)
    }

    fun setTaskCompleteTime(actType: Int) {
        mmkv.encode("${actType}_task_complete_time", System.currentTimeMillis())
    }

    val videoSucceedTime: Long
        get() = mmkv.decodeLong("video_succeed_time", 0L)

    var circleFinishNum: Int
        get() = mmkv.decodeInt("circle_finish_num")
        set(value) {
            mmkv.encode("circle_finish_num", value)
        }
    
    var drawAdShowNum: Int
        get() = mmkv.decodeInt("draw_ad_show_num")
        set(value) {
            mmkv.encode("draw_ad_show_num", value)
        }

    var isFirstDrawAd: Boolean
        get() = mmkv.decodeBool("is_first_draw_ad", true)
        set(value) {
            mmkv.encode("is_first_draw_ad", value)
        }

    var taskData: List<TaskBean>
        get() {
            val json = mmkv.decodeString("taskData", "")
            if (TextUtils.isEmpty(json)) {
                return mutableListOf()
            }
            return try {
                Gson().fromJson(json, object : TypeToken<List<TaskBean>>() {}.type)
            } catch (e: Exception) {
                ": --------" + e.message
                mutableListOf()
            }
        }
        set(taskData) {
            mmkv.encode("taskData", Gson().toJson(taskData))
        }
}
