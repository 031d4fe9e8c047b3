/*
 * Runs the daily sign-in and the coin tasks against the server through HttpManager, and keeps the
 * results in SignInConfig, ResetConfig and UserConfig. checkAndSignIn fetches the sign-in list,
 * picks the first day marked can_sign and claims its coins. flushTaskList replaces
 * SignInConfig.taskData, and findTaskBean and isTaskAvailable read that list, so they see nothing
 * until a flush has succeeded. onTaskComplete records the completion time, claims coins for the
 * matching task and then flushes the list again.
 */
package com.android.sys.pear.treasure.task

import app.event.TagMessage
import app.store.AppConfig
import app.store.PureModeConfig
import app.store.ResetConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.ixvolin.shiranui.utils.DevIdUtils
import lib.app.core.feature.track.EventTracker
import org.greenrobot.eventbus.EventBus

object TaskManager {
    interface TaskCallback {
        fun onCoinGranted(coin: Int)

        fun onFailed()
    }

    fun checkAndSignIn(onSignInSuc: () -> Unit) {
        // When today's sign-in is already recorded, no request is made and the callback runs at
        // once.
        if (!ResetConfig.isSignInToday)
            HttpManager.getSignInTaskList { isSuc, dateBeanList ->
                if (isSuc && !dateBeanList.isNullOrEmpty()) {
                    SignInConfig.taskSignInList = dateBeanList
                    // -1 means no day in the list can be signed.
                    var canSignDay = -1
                    for (dateBean in dateBeanList) {
                        if (dateBean.can_sign == true) {
                            canSignDay = dateBean.act_type
                            SignInConfig.signTodayDateBean = dateBean
                            break
                        }
                    }
                    "签到任务列表获取成功 当前可签到天数$canSignDay 可签到金币${SignInConfig.signTodayDateBean?.coin}".also { testContent ->
                    }

                    if (canSignDay != -1) {
                        HttpManager.getCoinsCall(
                            SignInConfig.signTodayDateBean?.act_id ?: -1,
                            ObtainCoinParams(canSignDay, isSignInTask = true)
                        ) { isSuc, creditDetailBean ->
                            "签到任务金币下发 isSuc-->$isSuc  coin-->${creditDetailBean?.coin}".also { testContent ->

                            }
                            if (isSuc && creditDetailBean != null) {
                                //签到成功
                                ResetConfig.isSignInToday = true
                                // The success callback runs before the stored coin total is
                                // updated and before the refresh event is posted.
                                onSignInSuc.invoke()
                                UserConfig.userCoin = creditDetailBean.total_coin
                                EventBus.getDefault().post(
                                    TagMessage("refresh_user_coin_count", null)
                                )
                                EventTracker.track("sign_in_red", "days" to canSignDay)
                            }
                        }
                    } else {
                        // When no day can be signed, the first entry with used_count of zero or
                        // more is stored and today is marked as signed, so later calls skip the
                        // request; onSignInSuc is not called on this path.
                        for (bean in dateBeanList) {
                            if (bean.used_count >= 0) {
                                SignInConfig.signTodayDateBean = bean
                                ResetConfig.isSignInToday = true
                                break
                            }
                        }
                    }

                }

            }
        else
            onSignInSuc.invoke()
    }

    /**
     * 刷新任务状态表
     */
    fun flushTaskList() {
        DevIdUtils.getDevIdAndOaId { oaId, devId ->
            HttpManager.getActivityStatusCall { isSuc, list ->
                if (isSuc && list != null) {
                    "$list"

                    SignInConfig.taskData = list
                    // Only the first entry with act_type 2 is checked, and the event is posted
                    // only when its total_used_count differs from the stored count.
                    for (bean in SignInConfig.taskData) {
                        if (bean.act_type == 2) {
                            if (SignInConfig.circleFinishNum != bean.total_used_count) {
                                SignInConfig.circleFinishNum = bean.total_used_count
                                EventBus.getDefault().post(TagMessage("user_finished_circle", null))
                            }
                            break
                        }
                    }

                }
            }
        }
    }

    /**
     * 金币任务进度是否可再次执行
     */
    fun isTaskAvailable(coinTaskType: Int): Boolean {
        var result = true
        val dataBean = findTaskBean(coinTaskType)
        if (dataBean == null) {
            result = false
        } else {
            // The checks run in order and the first one that matches makes the task unavailable.
            if (PureModeConfig.isActive) {
                dataBean.act_name + " 纯净模式 不执行任务"
                result = false
            } else if (System.currentTimeMillis() - SignInConfig.getTaskCompleteTime(coinTaskType) <= dataBean.cooldown_time * 1000) {
                dataBean.act_name + "任务冷却时间内 不执行任务"
                result = false
            } else if (System.currentTimeMillis() - AppConfig.installTime <= (dataBean.first
                    ?: "0").toLong() * 1000
            ) {
                dataBean.act_name + "任务新手时间内 不执行任务"
                result = false
            } else if (dataBean.used_count >= dataBean.day_limit) {
                dataBean.act_name + "任务当日完成次数上限 不执行任务"
                result = false
            } else if (dataBean.total_used_count >= dataBean.total_limit) {
                dataBean.act_name + "任务总完成次数上限 不执行任务"
                result = false
            }
        }
        return result
    }

    /**
     * 根据传入任务类型查找对应任务数据
     */
    fun findTaskBean(coinTaskType: Int): TaskBean? {
        // The loop does not break, so when two entries share a type, the last one wins.
        var result: TaskBean? = null
        for (dataBean in SignInConfig.taskData) {
            if (dataBean.act_type == coinTaskType) {
                result = dataBean
            }
        }
        return result
    }

    /**
     * act_type is used as a list position here, not matched against entries. A missing day gives
     * position 0, and a position out of range or a null coin gives "1000".
     */
    fun getCoinText() = SignInConfig.taskSignInList.getOrNull(
        SignInConfig.signTodayDateBean?.act_type ?: 0
    )?.coin?.toString() ?: "1000"

    fun onTaskComplete(taskType: Int, params: ObtainCoinParams?, callback: TaskCallback) {
        "onTaskComplete ${SignInConfig.videoSucceedTime}"
        // The completion time is saved before the lookup and the request, so the cooldown starts
        // even when the claim fails.
        SignInConfig.setTaskCompleteTime(taskType)
        val taskBean = findTaskBean(taskType)
        if (taskBean == null) {
            callback.onFailed()
        } else
            HttpManager.getCoinsCall(taskBean.act_id, params) { isSuc, creditDTO ->
                if (isSuc && creditDTO != null) {
                    callback.onCoinGranted(creditDTO.coin)
                    UserConfig.userCoin = creditDTO.total_coin
                    EventBus.getDefault().post(TagMessage("refresh_user_coin_count", null))
                } else callback.onFailed()
                // The list is flushed after every claim, whether it succeeded or failed.
                flushTaskList()
            }

    }

    fun coinsToYuan(coins: Int): Double {
        // 33000 coins make one yuan: 16500 coins give 0.5.
        return coins / 33000.0
    }

}
