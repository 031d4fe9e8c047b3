/*
 * Declares the backend endpoints as Retrofit calls. Each method only builds a Call, so nothing
 * goes over the network until a caller runs execute or enqueue on it. Most answers come in the
 * BaseBean envelope of code, msg and detail. The play/mission answer instead declares those three
 * fields itself in ActiveMissionResp, and play/coin uses BaseWithdrawBean. The two GET endpoints
 * written as properties are getters, so each read of pureModeConfig or idiomList builds a new
 * Call. POST bodies are the request beans, turned into the request body by the converter the
 * Retrofit instance was built with.
 */
package app.pear.common.base.net.api

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.IdiomBean
import com.android.sys.pear.bean.PureModeBean
import com.android.sys.pear.bean.coin.FastWithdrawBean
import com.android.sys.pear.bean.coin.GetCoinDetails
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.bean.coin.UserInfoBean
import com.android.sys.pear.bean.coin.WithdrawHistoryBean
import com.android.sys.pear.bean.coin.WithdrawInfo
import com.android.sys.pear.bean.request.RequestGetCoinBean
import com.android.sys.pear.bean.request.RequestLoginWechatBean
import com.android.sys.pear.bean.request.RequestRuleBean
import com.android.sys.pear.bean.request.RequestTransfers
import com.android.sys.pear.bean.request.RequestUserBean
import com.android.sys.pear.moreplay.bean.ActiveMissionReq
import com.android.sys.pear.moreplay.bean.ActiveMissionResp
import com.android.sys.pear.moreplay.bean.BaseWithdrawBean
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.moreplay.bean.ObtainCashResp
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend calls; the ad and cloud config answers are read as raw text. */
interface ApiService {
    @GET("config/ad")
    fun getAdConfig(): Call<ResponseBody>

    @GET("config/cloud")
    fun getCloudConfig(): Call<ResponseBody>

    @get:GET("config/pure")
    val pureModeConfig: Call<BaseBean<PureModeBean>>

    /**
     * Takes the same body as getSignInTaskList, and both answer a list of TaskBean; only the path
     * tells them apart.
     */
    @POST("task/list")
    fun getActivityStatus(@Body body: RequestUserBean): Call<BaseBean<List<TaskBean>>>

    @POST("task/sign")
    fun getSignInTaskList(@Body body: RequestUserBean): Call<BaseBean<List<TaskBean>>>

    @POST("coin/get")
    fun getCoins(@Body body: RequestGetCoinBean): Call<BaseBean<GetCoinDetails>>

    @POST("user/info")
    fun getUserInfo(@Body body: RequestUserBean): Call<BaseBean<UserInfoBean>>

    @POST("user/login")
    fun loginWechat(@Body body: RequestLoginWechatBean): Call<BaseBean<UserInfoBean>>

    /**
     * A POST to withdraw/transfer whose answer is the user record, not a transfer result.
     */
    @POST("withdraw/transfer")
    fun getTransfers(@Body body: RequestTransfers): Call<BaseBean<UserInfoBean>>

    @POST("withdraw/list")
    fun getFastWithdraw(@Body body: RequestRuleBean): Call<BaseBean<List<FastWithdrawBean>>>

    @POST("withdraw/info")
    fun getWithdrawInfo(@Body body: RequestUserBean): Call<BaseBean<List<WithdrawInfo>>>

    @POST("withdraw/history")
    fun getWithdrawHistory(@Body body: RequestUserBean): Call<BaseBean<WithdrawHistoryBean>>

    @get:GET("idiom/list")
    val idiomList: Call<BaseBean<List<IdiomBean>>>

    @POST("play/mission")
    fun getActiveMission(@Body body: ActiveMissionReq): Call<ActiveMissionResp>

    /**
     * Takes the same request as obtainCoin but goes to play/coin and is read through the
     * BaseWithdrawBean envelope.
     */
    @POST("play/coin")
    fun morePlayObtainCoin(@Body body: ObtainCashReq): Call<BaseWithdrawBean<ObtainCashResp>>

    @POST("play/reward")
    fun obtainCoin(@Body body: ObtainCashReq): Call<BaseBean<ObtainCashResp>>
}
