/*
 * Builds one Retrofit client over OkHttp for a fixed HTTPS host and wraps its calls in
 * callback-style methods for the rest of the app. Each public method launches a coroutine on
 * GlobalScope with the IO dispatcher. Most hand the caller's callback to a top-level function in
 * the same package, imported under a Task alias, or to a fetch function, and that function decides
 * when and how the callback runs. Only getAdConfigResult and getActivityStatusCall handle errors
 * here, and they switch to the Main dispatcher before invoking the callback. None of these methods
 * return anything, so results reach the caller only through the callbacks.
 */
package com.android.sys.pear.http.base

import android.util.Log
import app.pear.common.base.net.api.ApiService
import app.pear.common.base.net.api.RequestInterceptor
import app.store.UserConfig
import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.IdiomBean
import com.android.sys.pear.bean.coin.FastWithdrawBean
import com.android.sys.pear.bean.coin.GetCoinDetails
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.bean.coin.WithdrawHistoryBean
import com.android.sys.pear.bean.coin.WithdrawInfo
import com.android.sys.pear.bean.request.RequestUserBean
import com.android.sys.pear.moreplay.bean.ActiveMissionReq
import com.android.sys.pear.moreplay.bean.ActiveMissionResp
import com.android.sys.pear.moreplay.bean.BaseWithdrawBean
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.android.sys.pear.http.base.getAdConfigResult as getAdConfigResultTask
import com.android.sys.pear.http.base.getCloudConfigResult as getCloudConfigResultTask
import com.android.sys.pear.http.base.getPureModeResult as getPureModeResultTask
import com.android.sys.pear.http.base.getCoinsCall as getCoinsCallTask
import com.android.sys.pear.http.base.getWithdrawList as getWithdrawListTask
import com.android.sys.pear.http.base.getWithdrawInfo as getWithdrawInfoTask
import com.android.sys.pear.http.base.obtainCoin as obtainCoinTask
import com.android.sys.pear.http.base.userLoginWechat as userLoginWechatTask
import com.android.sys.pear.http.base.getIdioms as getIdiomsTask
import com.android.sys.pear.http.base.morePlayActiveMission as morePlayActiveMissionTask
import com.android.sys.pear.http.base.morePlayObtainCoin as morePlayObtainCoinTask

object HttpManager {
    val host: String = "backend.example"

    /**
     * Built once when the object is first used; it must stay declared above api, because object
     * properties are initialized in textual order and api reads this value.
     */
    private var retrofit: Retrofit = Retrofit.Builder()
        .client(buildOkHttpClient())
        .baseUrl("https://$host/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Shared ApiService proxy that getActivityStatusCall calls directly; every request made
     * through it goes through the interceptors of buildOkHttpClient.
     */
    val api: ApiService = retrofit.create(ApiService::class.java)

    /**
     * Application interceptors run in the order they are added, so the logger sees each request
     * after RequestInterceptor has processed it. Level.NONE keeps the logger silent even though
     * tags are set. Connect, read and write each time out after 10 seconds, and NO_PROXY makes
     * requests ignore any system proxy.
     */
    private fun buildOkHttpClient(): OkHttpClient {
        val logging = LoggingInterceptor.Builder()
            .setLevel(Level.NONE) // 不打印请求日志
            .log(Log.INFO) // 日志级别
            .request("HttpManager")// 请求日志--Tag定值
            .response("HttpManager")// 响应日志--Tag定值
            .build()
        val builder = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .addInterceptor(logging)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
        return builder.build()
    }

    /**
     * Only the error path is visible here: an UnknownHostException, for example when DNS lookup of
     * the host fails, reports true and any other exception reports false, in both cases on the
     * main thread. Whether success calls action is up to the task.
     */
    fun getAdConfigResult(key: String, action: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                getAdConfigResultTask(key, action)
            } catch (e: Exception) {
                // 域名无法解析时按成功处理
                withContext(Dispatchers.Main) {
                    if (e is UnknownHostException) {
                        action.invoke(true)
                    } else {
                        action.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * No try/catch wraps this task, so error handling is left to the task.
     */
    fun getCloudConfigResult(key: String, action: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getCloudConfigResultTask(key, action)
        }
    }

    /**
     * Starts two independent coroutines, one for pure mode and one for the ad config of key, each
     * with its own wrapper around action. They run concurrently, and this method imposes no order
     * on when they finish.
     */
    fun getAppNetConfig(key: String, action: (Boolean) -> Unit) {
        this.getPureModeResult(action = AppNetConfigSuccess(action))
        this.getAdConfigResult(
            key = key,
            action = AppNetConfigCheck(action, key)
        )
    }

    fun getPureModeResult(action: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getPureModeResultTask(action)
        }
    }

    /**
     * 获取签到任务列表
     */
    fun getSignInTaskList(action: (Boolean, List<TaskBean>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchSignInTaskList(action)
        }
    }

    /**
     * 获取活动状态
     */
    fun getActivityStatusCall(action: (Boolean, List<TaskBean>?) -> Unit) {
        // The request carries a fixed package name and the WeChat openId held in UserConfig at the
        // moment of the call.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val requestBean = RequestUserBean(
                    app_packageName = "com.android.sys.pear",
                    app_openId = UserConfig.wechatOpenId,
                )
                val call = api.getActivityStatus(requestBean)
                // execute() blocks the calling thread until the response arrives, which is why
                // this work runs on the IO dispatcher.
                val response = call.execute()
                val result = response.body()
                // Success needs all three conditions. For example, HTTP 200 with a body whose code
                // is 1 goes to the else branch and reports false with null.
                if (response.isSuccessful && result != null && result.code == 0) {
                    "getActivityStatusCall: -----> " + result.msg
                    withContext(Dispatchers.Main) {
                        action.invoke(true, result.detail)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        action.invoke(false, null)
                    }
                    "getActivityStatusCall: -----> " + result?.msg
                }
            } catch (e: Exception) {
                "catch getActivityStatusCall: -----> " + e.message
                // Any exception, including network I/O failures from execute(), reports false with
                // null on the main thread.
                withContext(Dispatchers.Main) {
                    action.invoke(false, null)
                }
            }
        }
    }

    /**
     * 获取金币页面数据
     */
    fun getCoinsCall(
        taskId: Int,
        params: ObtainCoinParams? = null,
        mode: Int = 0,
        action: (Boolean, GetCoinDetails?) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The task takes params before taskId, which is the reverse of this method's parameter
            // order.
            getCoinsCallTask(params, taskId, action)
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfoCall(action: (Boolean, UserInfoBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchUserInfo(action)
        }
    }


    /**
     * 获取转账所需信息
     */
    fun getTransfersCall(
        withdrawId: String,
        amount: Double,
        action: (Int?, UserInfoBean?) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // The arguments are passed as amount, then withdrawId, which is the reverse of this
            // method's parameter order.
            fetchTransfers(amount, withdrawId, action)
        }
    }

    /**
     * 获取提现列表
     */
    fun getWithdrawList(type: Int, action: (Boolean, List<FastWithdrawBean>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getWithdrawListTask(type, action)
        }
    }

    /**
     * 获取提现信息
     */
    fun getWithdrawInfo(action: (Boolean, List<WithdrawInfo>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getWithdrawInfoTask(action)
        }
    }

    /**
     * 领取金币
     */
    fun obtainCoin(data: ObtainCashReq, action: (BaseBean<ObtainCashResp>?) -> Unit) {
        // The callback receives the whole BaseBean response, possibly null, rather than a success
        // flag.
        GlobalScope.launch(Dispatchers.IO) {
            obtainCoinTask(data, action)
        }
    }

    /**
     * 获取提现记录
     */
    fun getWithdrawHistory(action: (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            fetchWithdrawHistory(action)
        }
    }

    /**
     * 微信登陆
     */
    fun userLoginWechat(wechatCode: String, action: (Boolean, UserInfoBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            userLoginWechatTask(wechatCode, action)
        }
    }

    fun getIdioms(action: (BaseBean<List<IdiomBean>>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            getIdiomsTask(action)
        }
    }

    fun morePlayActiveMission(
        data: ActiveMissionReq,
        action: (ActiveMissionResp?) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            morePlayActiveMissionTask(data, action)
        }
    }

    fun morePlayObtainCoin(
        data: ObtainCashReq,
        action: (BaseWithdrawBean<ObtainCashResp>?) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // Takes the same request type as obtainCoin, but the callback receives a
            // BaseWithdrawBean wrapper instead of BaseBean.
            morePlayObtainCoinTask(data, action)
        }
    }
}
