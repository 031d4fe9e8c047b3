/*
 * Retrofit service interfaces for three hosts. Each method returns a Call that does nothing until
 * it is executed or enqueued. The paths are relative to the base URL the Retrofit instance is
 * built with.
 */
package app.cloak.api

import com.android.sys.pear.bean.BaseBean
import com.ixvolin.shiranui.http.bean.NewTabSubBean
import com.ixvolin.shiranui.http.bean.QdReBean
import com.ixvolin.shiranui.http.bean.RkReBean
import com.ixvolin.shiranui.http.bean.TrackReBean
import com.ixvolin.shiranui.http.bean.TrackSubBean
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Calls on the data host; the String bodies are sent as JSON strings. */
interface CoinGameApi {
    @POST("data/rank")
    fun postRank(@Body data: String): Call<BaseBean<RkReBean>>

    @POST("data/time")
    fun postTimeSync(@Body data: String): Call<BaseBean<RkReBean>>

    @POST("data/qd")
    fun postQdLog(@Body data: String): Call<BaseBean<QdReBean>>

    /**
     * The only GET here, and it sends no body.
     */
    @GET("data/track")
    fun getTrackInfo(): Call<BaseBean<TrackReBean>>
}

/** Calls on the tracking host. */
interface TrackApi {
    @POST("track/event")
    fun postEvent(@Body event: TrackSubBean): Call<ResponseBody>

    /**
     * Batch form of postEvent, sending the whole list in one request.
     */
    @POST("track/events")
    fun postEvents(@Body events: List<TrackSubBean>): Call<ResponseBody>
}

/** Calls on the new-tab host. */
interface NewTabApi {
    @POST("tab/sync")
    fun syncTabData(@Body events: List<NewTabSubBean>): Call<ResponseBody>
}
