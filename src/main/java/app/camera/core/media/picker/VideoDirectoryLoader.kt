/*
 * Runs the media store query on the IO dispatcher and passes the grouped result to the callback on
 * the main thread. If the activity has been destroyed by then, the callback is skipped.
 */
package app.camera.core.media.picker

import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.camera.core.media.picker.model.VideoDirectory
import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads the device's videos from the media store, grouped by folder, newest first. */
object VideoDirectoryLoader {

    fun load(activity: FragmentActivity, callback: (List<VideoDirectory<VideoFile>>) -> Unit) {
        val resolver = activity.contentResolver
        GlobalScope.launch(Dispatchers.IO) {
            // LinkedHashMap keeps first-seen order, and the rows come newest first, so folders are
            // ordered by their newest video.
            val directories = LinkedHashMap<String, VideoDirectory<VideoFile>>()
            val columns = arrayOf(
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
            )
            // A null cursor leaves the map empty, so the callback gets an empty list.
            resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // The indexes follow the order of the columns array; a null name or path
                    // becomes "".
                    val file = VideoFile(cursor.getLong(0), cursor.getString(1) ?: "", cursor.getString(2) ?: "", cursor.getLong(3))
                    // Videos without a bucket name are grouped under "".
                    val bucket = cursor.getString(4) ?: ""
                    directories.getOrPut(bucket) { VideoDirectory(bucket) }.files.add(file)
                }
            }
            withContext(Dispatchers.Main) {
                if (!activity.isDestroyed) callback(directories.values.toList())
            }
        }
    }
}
