/*
 * Clicks each ad button of AdTestActivity in turn. For each one it checks that the load reports
 * code 200 in a toast and that the ad lands where its type belongs: a full-screen dialog, the root
 * view or layout_express.
 */
package com.android.sys.pear.ad.base

import android.os.Looper
import android.view.ViewGroup
import com.android.sys.pear.R
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AdTestActivityTest {

    @Test
    fun eachButtonLoadsItsAdAndShowsIt() {
        val activity = Robolectric.buildActivity(AdTestActivity::class.java).setup().get()
        // The mediation SDK is initialised after the activity is set up and before any button is
        // clicked.
        GMMediationAdSdk.initialize(activity, GMAdConfig.Builder().setAppId("1").setAppName("t").build())
        val root = activity.findViewById<ViewGroup>(R.id.root)
        // button -> full-screen dialogs shown so far, children of root, children of layout_express
        val steps = listOf(
            R.id.btn_rewarded_ad to listOf(1, 0, 0),
            R.id.btn_interstitial_ad to listOf(2, 0, 0),
            R.id.btn_interstitial_full_screen_ad to listOf(3, 0, 0),
            R.id.btn_screen_full_ad to listOf(4, 0, 0),
            R.id.btn_screen_horizontal_ad to listOf(4, 0, 0),
            R.id.btn_screen_vertical_ad to listOf(4, 0, 0),
            R.id.btn_banner_ad to listOf(4, 0, 1),
            R.id.btn_splash_ad to listOf(4, 2, 1),
            R.id.btn_draw_ad to listOf(4, 1, 1),
        )
        // The counts are cumulative. Shown dialogs grow from 1 to 4 over the first four buttons,
        // and the horizontal and vertical buttons add none. Banner adds one express child, splash
        // leaves two root children and draw leaves one.
        for ((button, expected) in steps) {
            activity.findViewById<android.view.View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only the toast text before its first space is compared.
            assertEquals("200", ShadowToast.getTextOfLatestToast().toString().substringBefore(' '))
            val seen = listOf(ShadowDialog.getShownDialogs().size, root.childCount,
                activity.findViewById<ViewGroup>(R.id.layout_express).childCount)
            // The button's resource name is the failure message, so a mismatch names its step.
            assertEquals(activity.resources.getResourceEntryName(button), expected, seen)
        }
    }
}
