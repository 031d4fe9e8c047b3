package com.ixvolin.shiranui.http

import android.util.Log
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.ixvolin.shiranui.base.CloakApp
import com.android.sys.pear.bean.BaseBean
import com.ixvolin.shiranui.http.bean.NewTabSubBean
import com.ixvolin.shiranui.http.bean.QdReBean
import com.ixvolin.shiranui.http.bean.RkReBean
import com.ixvolin.shiranui.http.bean.TrackCacheBean
import com.ixvolin.shiranui.http.bean.TrackReBean
import com.ixvolin.shiranui.http.bean.TrackSubBean
import com.ixvolin.shiranui.main.InfoManager
import com.ixvolin.shiranui.main.TrackUtil
import com.ixvolin.shiranui.utils.DevIdUtils
import app.cloak.api.CoinGameApi
import app.cloak.api.NewTabApi
import app.cloak.api.TrackApi
import app.cloak.device.RomInfo
import app.cloak.storage.UserInfoStore
import app.pear.common.base.net.api.RequestInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object CloakHttp {
    const val trackingHost = "events.example"

    private val dataRetrofit = Retrofit.Builder()
        .client(buildHttpClient())
        .baseUrl(
            "https://${CloakApp.instance.contract.dataHost()}/"
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val dataApi: CoinGameApi = dataRetrofit.create(CoinGameApi::class.java)

    private val trackRetrofit = Retrofit.Builder()
        .client(buildHttpClient())
        .baseUrl("https://${trackingHost}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val trackApi: TrackApi = trackRetrofit.create(TrackApi::class.java)

    private val infoRetrofit = Retrofit.Builder()
        .client(buildHttpClient())
        .baseUrl(
            "https://${CloakApp.instance.contract.newTabHost()}/"
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val infoApi: NewTabApi = infoRetrofit.create(NewTabApi::class.java)

    private fun buildHttpClient(): OkHttpClient {
        val loggingInterceptor = LoggingInterceptor.Builder()
            .setLevel(Level.NONE)
            .log(Log.INFO)
            .request("Cloak-Http")
            .response("Cloak-Http")
            .build()
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(CommonParamsInterceptor()) // 添加公共参数拦截器
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(RequestInterceptor())
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        return builder.build()
    }

    class CommonParamsInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request() // 1. 获取原始请求
            val originalUrl = originalRequest.url

            // 2. 创建新的 URL，添加公共参数
            val newUrl = originalUrl.newBuilder()
                .addQueryParameter("channel", CloakApp.instance.channel)
                .addQueryParameter("pkg", CloakApp.instance.packageName)
                .addQueryParameter("app_ver", CloakApp.instance.versionName)
                .addQueryParameter("l_id", UserInfoStore.deviceId)
                .addQueryParameter("an_id", InfoManager.getAndroidId())
                .addQueryParameter("os_ver", android.os.Build.VERSION.RELEASE)
                .addQueryParameter("rom", RomInfo.instance.rom)
                .addQueryParameter("rom_ver", RomInfo.instance.romVersion)
                .addQueryParameter("brand", android.os.Build.BRAND.lowercase())
                .build()

            // 3. 创建包含新 URL 的新请求
            val newRequest = originalRequest.newBuilder()
                .url(newUrl)
                .build()

            return chain.proceed(newRequest) // 4. 发起请求
        }
    }

    fun sendRkData(data: String, action: (isSuc: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response: Response<BaseBean<RkReBean>> = dataApi.postRank(data).execute()

                val responseBody = response.body()
                if (response.isSuccessful && responseBody?.code == 0) {
                    val keyValue = responseBody.detail?.lpl
                    withContext(Dispatchers.Main) {
                        action(keyValue == "xiaobao")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        action(false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    action(false)
                }
            }
        }
    }

    fun checkRkStatus(data: String, action: (isOpen: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response: Response<BaseBean<RkReBean>> = dataApi.postTimeSync(data).execute()

                val responseBody = response.body()
                if (response.isSuccessful && responseBody?.code == 0) {
                    val keyValue = responseBody.detail?.lpl
                    withContext(Dispatchers.Main) {
                        action(keyValue == "xiaobao")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        action(false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    action(false)
                }
            }
        }
    }

    fun sendQdInfo(data: String, action: (isSuc: Boolean, adOpen: Boolean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response: Response<BaseBean<QdReBean>> = dataApi.postQdLog(data).execute()

                val responseBody = response.body()
                if (response.isSuccessful && responseBody?.code == 0) {
                    val keyValue = responseBody.detail?.qd
                    action(true, keyValue == true)
                } else {
                    delay(5000)
                    action(false, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                delay(5000)
                action(false, null)
            }
        }
    }

    fun getTrackInfo(action: (isSuc: Boolean) -> Unit) {
        if (!UserInfoStore.triggerAttribution) {
            action(false)
            return
        }
        if (UserInfoStore.appTrackChannel != "null") {
            action(true)
            return
        }
        DevIdUtils.getDevIdAndOaId { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO) {
                delay(5000)
                var suc = false
                try {
                    val response: Response<BaseBean<TrackReBean>> = dataApi.getTrackInfo().execute()
                    val responseBody = response.body()
                    if (response.isSuccessful && responseBody?.code == 0) {
                        val channelValue = responseBody.detail?.channel
                        val planValue = responseBody.detail?.plan
                        if (channelValue.isNullOrEmpty() || channelValue == "null") {
                            TrackUtil.startRetry()
                        } else {
                            suc = true
                            UserInfoStore.appTrackChannel = channelValue
                        }
                        if (!planValue.isNullOrEmpty()) {
                            UserInfoStore.appTrackPlan = planValue
                        }
                        UserInfoStore.userActTimes = responseBody.detail?.act_times ?: -100
                        UserInfoStore.userFirstTrackDate =
                            responseBody.detail?.first_track_date ?: -100
                        "最新Track Time获取完毕 actTimes:${UserInfoStore.userActTimes} firstTrackDate:${UserInfoStore.userFirstTrackDate}"
                        CloakApp.instance.contract.onTrackTimeRefreshed()
                    }
                    withContext(Dispatchers.Main) {
                        action(suc)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    "request -> " + e.message
                    withContext(Dispatchers.Main) {
                        action(false)
                    }
                }
            }
        }
    }

    fun flushTrackTime() {
        if (UserInfoStore.appTrackChannel == "null") {
            return
        }
        DevIdUtils.getDevIdAndOaId { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val response: Response<BaseBean<TrackReBean>> = dataApi.getTrackInfo().execute()
                    val responseBody = response.body()
                    if (response.isSuccessful && responseBody?.code == 0) {
                        UserInfoStore.userActTimes = responseBody.detail?.act_times ?: -100
                        UserInfoStore.userFirstTrackDate =
                            responseBody.detail?.first_track_date ?: -100
                        "最新Track Time获取完毕 actTimes:${UserInfoStore.userActTimes} firstTrackDate:${UserInfoStore.userFirstTrackDate}"
                        CloakApp.instance.contract.onTrackTimeRefreshed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    "request -> " + e.message
                }
            }
        }
    }

    fun sendTrackEvent(eventBean: TrackSubBean) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = trackApi.postEvent(eventBean).execute()

                if (response.isSuccessful) {
                    if (!UserInfoStore.triggerAttribution) {
                        UserInfoStore.triggerAttribution = true
                    }
                    "${eventBean.event} 发送成功"
                    UserInfoStore.markEventSent(eventBean.event)
                    when (eventBean.event) {
                        "install" -> {
                            UserInfoStore.sendTrackInstall = true
                            TrackUtil.installSent = false
                        }

                        "ad_loaded_cn" -> {
                            UserInfoStore.sendAdLoadedEventCount++
                        }
                    }
                    TrackUtil.sendCachedTrackEvents()
                } else {
                    "${eventBean.event} 接口发送失败 缓存事件"
                    TrackUtil.cacheEvent(
                        TrackCacheBean(
                            eventBean.event,
                            eventBean.event_param,
                            eventBean.ts
                        )
                    )
                }
                UserInfoStore.trackRequestBody = eventBean.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "${eventBean.event} 接口发送失败 缓存事件"
                TrackUtil.cacheEvent(
                    TrackCacheBean(
                        eventBean.event,
                        eventBean.event_param,
                        eventBean.ts
                    )
                )
                "request -> " + e.message
            }
        }
    }

    fun sendCachedTrackEvent(events: List<TrackSubBean>, action: (isSuc: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = trackApi.postEvents(events).execute()
                if (response.isSuccessful) {
                    events.forEach {
                        UserInfoStore.markEventSent(it.event)
                    }
                    action(true)
                } else {
                    action(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                action(false)
                "request -> " + e.message
            }
        }
    }

    fun sendNewTabCachedEvent(events: List<NewTabSubBean>, action: (isSuc: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = infoApi.syncTabData(events).execute()
                if (response.isSuccessful) {
                    action(true)
                } else {
                    action(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                action(false)
                "缓存事件发送失败request -> " + e.message
            }
        }
    }

    fun sendNewTabEvent(eventBean: NewTabSubBean, action: (isSuc: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = infoApi.syncTabData(listOf(eventBean)).execute()

                if (response.isSuccessful) {
                    action(true)
                } else {
                    action(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                action(false)
                "request -> " + e.message
            }
        }
    }
}
