/*
 * Registers a media provider with three videos under MediaStore's authority and checks that
 * VideoActivity lists them grouped by folder, with durations in seconds, and that the D view
 * finishes the activity.
 */
package com.evrarex.androidcustomcamera

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VideoActivityTest {

    /** A media store with three videos in two folders. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            // Any query on a URI other than the external video collection fails the test.
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uri)
            // Rows are added in the order of the caller's projection, so the activity must ask for
            // exactly these five columns in this order, or addRow throws.
            return MatrixCursor(projection).apply {
                addRow(arrayOf(1L, "a.mp4", "/dcim/a.mp4", 3000L, "Camera"))
                addRow(arrayOf(2L, "b.mp4", "/dl/b.mp4", 5000L, "Download"))
                addRow(arrayOf(3L, "c.mp4", "/dcim/c.mp4", 7000L, "Camera"))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun listsEveryVideoFolderByFolderAndCloses() {
        // Registering under MediaStore.AUTHORITY sends the activity's resolver queries to Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.N1)
        waitUntil { list.adapter!!.itemCount == 3 }
        // Fixed bounds make the list create its three children so they can be read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        // Camera's a and c come before Download's b, and durations in milliseconds show as
        // seconds: 3000 becomes "3s".
        assertEquals(listOf("a.mp4  3s", "c.mp4  7s", "b.mp4  5s"), names)

        activity.findViewById<View>(R.id.D).performClick()
        // Tapping D finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
