/*
 * Robolectric tests of AdLoader driven by a stored placement config. seed builds the config the
 * loader reads for placement "", and load asks for ads with a Rec that records each callback as a
 * string. tapAd and tapDialog click a view labelled "AD". One test runs each ad type through load,
 * show and click and compares the recorded order. The other covers a missing config, a per-round
 * timeout, a total timeout, an extra ad kept for the next caller, and a preload.
 */
package com.android.sys.pear.ad.loader

import ad.placement.loadEncryptedConfig
import ads.mediation.show.*
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.listener.AdCallback
import app.ad.request.AdRequest
import com.android.sys.pear.ad.base.AdConfig
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AdLoaderTest {

    /** Records the listener calls in order (the mapping is the loaders': slot click -> onAdShow, ...). */
    class Rec : AdCallback() {
        /**
         * Holds the callback names in call order, and tests compare the whole list.
         */
        val events = mutableListOf<String>()
        var ads: ArrayList<AdSlot>? = null
        /**
         * Keeps the delivered slots so the test can show them afterwards.
         */
        override fun onAdLoaded(ads: ArrayList<AdSlot>) { this.ads = ads; events += "loaded" }
        override fun onAdError(i: Int, s: String) { events += "error $i" }
        override fun onAdShow(ad: AdSlot) { events += "show" }
        override fun onAdClick(ad: AdSlot) { events += "click" }
        override fun onAdClose(ad: AdSlot) { events += "close" }
        override fun onAdReward(ad: AdSlot) { events += "reward" }
        override fun onAdDestroy() { events += "destroy" }
    }

    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        GMMediationAdSdk.initialize(activity, GMAdConfig.Builder().setAppId("1").setAppName("t").build())
        // AdConfig and the loader cache are shared singletons; clearing them keeps one test's
        // config and ads out of the next.
        AdConfig.getInstance().clear()
        AdLoader.getCacheAds().clear()
    }

    /** Stores the placement "" config the way HttpManager hands over the server's ad config. */
    private fun seed(vararg ids: String, rq: Int = 1, timeout: Int = 4000, total: Int = 7000) {
        val config = JSONObject()
        // Ids are keyed "1", "2", ... in the order given, so seed("x", "y") gives
        // {"1":"x","2":"y"}.
        ids.forEachIndexed { i, id -> config.put("${i + 1}", id) }
        val entry = JSONObject().put("posid", "").put("g_id", 1).put("rq_cnt", rq)
            .put("timeout", timeout).put("total_timeout", total).put("config", config)
        // The helper must accept the one-entry array under key "key", or the loader would find no
        // config.
        assertTrue(loadEncryptedConfig(JSONArray().put(entry).toString(), "key"))
    }

    /**
     * Placement "" matches the posid that seed stores, and count is the number of ads wanted.
     */
    private fun load(rec: Rec, count: Int = 1) =
        AdLoader(activity).loadAd("", AdRequest.Builder(activity).setScene("s").setLoadCount(count).build(), rec)

    private fun tapAd(root: View): Boolean {
        // The search is depth-first, and any stops at the first AD label whose performClick
        // returns true.
        if (root is TextView && root.text == "AD") return root.performClick()
        return root is ViewGroup && (0 until root.childCount).any { tapAd(root.getChildAt(it)) }
    }

    /**
     * Searches the newest shown dialog, where the full-screen types draw their ad.
     */
    private fun tapDialog() = tapAd(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun everyTypeLoadsShowsAndReportsToItsCaller() {
        val cases = listOf<Triple<String, (AdSlot) -> Unit, List<String>>>(
            Triple("50000", { (it as SplashAdWrapper).showSplash(activity, container); idle(); tapAd(container) },
                listOf("close", "show", "click")),
            Triple("50003", { (it as RewardAdWrapper).showAd(activity); idle(); tapDialog() }, listOf("close", "reward", "click")),
            Triple("50004", { (it as InterstitialAd).showAd(activity); idle(); tapDialog() }, listOf("close", "click")),
            Triple("50006", { (it as InterstitialFullAdWrapper).showAd(activity); idle(); tapDialog() }, listOf("close", "click")),
            Triple("50002", { (it as NativeAdSlot).show(container, activity); idle(); tapAd(container) }, listOf("close", "show", "click")),
            Triple("50005", { (it as DrawExpressAd).render(container, activity); idle(); tapAd(container) }, listOf("close", "show", "click")),
            Triple("50008", { (it as BannerAdSlot).show(container, activity); idle(); tapAd(container) }, listOf("close", "show", "click")),
        )
        for ((type, show, events) in cases) {
            // The container and cache are emptied for each case, so each type is shown from its
            // own fresh load.
            container.removeAllViews()
            AdLoader.getCacheAds().clear()
            seed("gm|id$type|$type")
            val rec = Rec()
            load(rec)
            idle()
            show(rec.ads!!.single())
            idle()
            // The type is the failure message, so a mismatch names the case, and each list must
            // start with loaded.
            assertEquals(type, listOf("loaded") + events, rec.events)
        }
    }

    @Test
    fun noConfigTimeoutsAndCache() {
        // No stored config for "": error -1 at once.
        Rec().also { load(it); assertEquals(listOf("error -1"), it.events) }

        // An id that never answers ends its round at "timeout"; the next id then fills.
        seed("gm|a|59999", "gm|b|50004", timeout = 1000)
        Rec().also {
            // 999 ms is one short of the 1000 ms round timeout, so nothing may be reported yet.
            load(it); idle(999)
            assertEquals(listOf<String>(), it.events)
            // The last millisecond ends the first id's round; the following idle lets the second
            // id, type 50004, deliver an InterstitialAd.
            idle(1); idle()
            assertTrue(it.ads!!.single() is InterstitialAd)
        }

        // Nothing within "total_timeout": the caller gets onAdDestroy.
        seed("gm|a|59999", timeout = 4000, total = 3000)
        // total_timeout 3000 is below timeout 4000, so the total limit ends the load first, with
        // destroy and no error.
        Rec().also { load(it); idle(3000); assertEquals(listOf("destroy"), it.events) }

        // Two ids in one round for one wanted ad: the extra ad stays cached and serves the next
        // caller at once, its callbacks bound to that caller.
        seed("gm|a|50004", "gm|b|50004", rq = 2)
        val first = Rec().also { load(it); idle() }
        // rq_cnt 2 loads both ids in one round; one ad goes to the caller and the other stays
        // cached.
        assertEquals(1, first.ads!!.size)
        assertTrue(AdLoader.hasValidCache(""))
        // There is no idle here, so the cached ad must be handed over inside the loadAd call
        // itself.
        val second = Rec().also { load(it) }
        val cached = second.ads!!.single() as InterstitialAd
        // The second caller gets the other ad of the round, not the first caller's instance.
        assertTrue(cached !== first.ads!![0])
        cached.showAd(activity); idle()
        // Showing without a tap yields only close, and only the second Rec hears it.
        assertEquals(listOf("loaded", "close"), second.events)
        assertEquals(listOf("loaded"), first.events)

        // A preload for one ad keeps the round's extra ad cached beside it.
        AdLoader.getCacheAds().clear()
        AdLoader(activity).preload("", AdRequest.Builder(activity).setScene("s").setLoadCount(1).build())
        idle()
        // seed still has rq 2, so a preload wanting one ad leaves both ads of the round in the
        // cache.
        assertEquals(2, AdLoader.getCacheAds()[""]!!.size)
    }
}
