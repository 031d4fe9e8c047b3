/*
 * Opens the task tab of a fresh harness with ten videos already counted and checks its first two
 * task rows: the unfinished one sends the user to pager item 1, and the finished one pays 300
 * coins once and then asks for 20 videos, sending a second tap to the video tab.
 */
package com.android.sys.pear.ui.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.store.BusinessConfig
import app.store.UserConfig
import com.android.sys.pear.R
import com.android.sys.pear.treasure.ui.CoinShowPopup
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TaskFragmentTest {
    /**
     * Nullable so tearDown only closes a harness that a test has built.
     */
    private var h: MainHarness? = null

    @After
    fun tearDown() { h?.close() }

    /**
     * Adapter position 0 is not a task, so task i sits at i + 1; the !! fails the test if that row
     * is not laid out.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i + 1)!!.itemView

    private fun button(list: RecyclerView, i: Int) = row(list, i).findViewById<TextView>(R.id.tv_coin).text.toString()

    @Test
    fun claimsFinishedTaskOnceAndSendsUnfinishedToItsTab() {
        val h = MainHarness().also { this.h = it }
        // Ten counted videos are enough for the second task to be claimable.
        BusinessConfig.videoPlayNumber = 10
        val activity = h.start()
        h.clickTab(2)
        val list = activity.findViewById<RecyclerView>(R.id.I0)
        assertEquals(listOf("去完成", "可领取"), listOf(button(list, 0), button(list, 1)))
        assertEquals("完成进度0/3", row(list, 0).findViewById<TextView>(R.id.tv_finish).text.toString())

        row(list, 0).performClick(); idle()
        // An unfinished task opens pager item 1.
        assertEquals(1, h.pager.currentItem)

        row(list, 1).performClick()
        // A logged-out user's coins go to the anonymous account on the server, here 300.
        waitUntil { h.find(CoinShowPopup::class.java) != null && h.server.coins(null) == 300 }
        assertEquals(300, UserConfig.userCoin)

        // The videos already counted do not pay again: the next claim needs 20, so a tap sends the user to the videos.
        waitUntil { button(list, 1) == "去完成" }
        // The progress keeps the ten videos already counted, showing 10/20.
        assertEquals("完成进度${BusinessConfig.videoPlayNumber}/20", row(list, 1).findViewById<TextView>(R.id.tv_finish).text.toString())
        row(list, 1).performClick(); idle()
        assertEquals(0, h.pager.currentItem)
        // The second tap pays nothing, so the server balance stays at 300.
        assertEquals(300, h.server.coins(null))
    }
}
