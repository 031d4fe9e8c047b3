/*
 * Drives the idiom quiz screen against the in-process server that is built with each test instance
 * and stopped after each test. The first test waits for a question, then picks a wrong and a right
 * character from the word list. It uses the search field to jump to a chosen idiom and checks that
 * the back view finishes the activity. The second test points the app at a refused port and checks
 * the failure text. Stopping the server also clears the "pear.server" property that the failure
 * test overrides.
 */
package com.android.sys.pear.idiom

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.sys.pear.R
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.startServer
import com.android.sys.pear.ui.MainHarness.Companion.stopServer
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class IdiomActivityTest {
    private val server = startServer()

    @After
    fun tearDown() = stopServer(server)

    /**
     * Converts the view's CharSequence to a String, so assertEquals compares plain text rather
     * than span-carrying objects.
     */
    private fun IdiomActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles the looper first so the adapter has bound its rows, then clicks the first row whose
     * text equals item; first() throws NoSuchElementException when no bound child matches.
     */
    private fun IdiomActivity.pick(list: Int, item: String) {
        idle()
        val rv = findViewById<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) as TextView }.first { it.text == item }.performClick()
        idle()
    }

    @Test
    fun answersAreCheckedAndSearchPicksTheQuestion() {
        val activity = Robolectric.buildActivity(IdiomActivity::class.java).setup().get()
        // The server's idioms hide their third character; the first is 一心一意 (word 一).
        waitUntil { activity.text(R.id.tv_idiom_question).isNotEmpty() }
        assertEquals("？心一意", activity.text(R.id.tv_idiom_question))

        // A wrong character reports the miss and keeps the same question, so the player can try
        // again.
        activity.pick(R.id.rv_idiom_words, "风")
        assertEquals("idiom_wrong", activity.text(R.id.tv_idiom_result))
        assertEquals("？心一意", activity.text(R.id.tv_idiom_question))

        // A right character advances to the next idiom, again with its third character hidden.
        activity.pick(R.id.rv_idiom_words, "一")
        assertEquals("idiom_right", activity.text(R.id.tv_idiom_result))
        assertEquals("意气？发", activity.text(R.id.tv_idiom_question))

        // Typing filters the idiom list, so the target entry is among the rows pick scans.
        activity.findViewById<EditText>(R.id.et_idiom_search).setText("大")
        activity.pick(R.id.rv_idiom_list, "大公无私")
        assertEquals("大公？私", activity.text(R.id.tv_idiom_question))
        activity.pick(R.id.rv_idiom_words, "无")
        assertEquals("idiom_right", activity.text(R.id.tv_idiom_result))

        activity.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun failedLoadShowsTheFailure() {
        // Port 1 on loopback refuses the connection, so the initial load fails quickly.
        System.setProperty("pear.server", "127.0.0.1:1")
        val activity = Robolectric.buildActivity(IdiomActivity::class.java).setup().get()
        waitUntil { activity.text(R.id.tv_idiom_result).isNotEmpty() }
        assertEquals("idiom_load_failed", activity.text(R.id.tv_idiom_result))
        // After a failed load no question is set, so the question view stays empty.
        assertEquals("", activity.text(R.id.tv_idiom_question))
    }
}
