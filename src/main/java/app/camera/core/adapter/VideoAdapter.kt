/*
 * Shows a list of videos in a RecyclerView, with one plain TextView row per video built in code
 * rather than inflated.
 */
package app.camera.core.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile

/** Lists videos by name and length. */
class VideoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var videos: List<VideoFile> = emptyList()

    fun setVideoList(list: MutableList<VideoFile>) {
        // The caller's list is kept as given, and every row is bound again after the swap.
        videos = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(context).apply { textSize = 16f; setPadding(24, 24, 24, 24) }
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Integer division drops the remainder: a duration of 65432 shows as 65s.
        val video = videos[position]
        (holder.itemView as TextView).text = "${video.name}  ${video.duration / 1000}s"
    }

    override fun getItemCount() = videos.size
}
