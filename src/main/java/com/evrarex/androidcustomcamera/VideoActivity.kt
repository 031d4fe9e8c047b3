/*
 * Shows the videos returned by VideoDirectoryLoader in one flat list. onCreate wires the close
 * control and the RecyclerView with a VideoAdapter, then loadDirectories asks the loader for
 * directories. Its callback passes through onDirectoriesLoaded to showVideoList, which merges the
 * files of all directories and hands them to the adapter.
 */
package com.evrarex.androidcustomcamera

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.core.adapter.VideoAdapter
import app.camera.core.media.picker.VideoDirectoryLoader
import app.camera.core.media.picker.model.VideoDirectory
import com.evrarex.androidcustomcamera.whole.pickvideo.beans.VideoFile

class VideoActivity : AppCompatActivity(), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: VideoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.w)
        findViewById<LinearLayout>(R.id.D).setOnClickListener(this)
        recyclerView = findViewById(R.id.N1)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        // Created before loading starts because showVideoList asserts the adapter is non-null.
        adapter = VideoAdapter(this)
        recyclerView?.adapter = adapter
        loadDirectories()
    }

    private fun onDirectoriesLoaded(directories: List<VideoDirectory<VideoFile>>) {
        showVideoList(directories)
    }

    fun loadDirectories() {
        VideoDirectoryLoader.load(this) { directories -> onDirectoriesLoaded(directories) }
    }

    fun showVideoList(list: List<VideoDirectory<VideoFile>>) {
        val videoList: MutableList<VideoFile> = ArrayList()
        // Files keep directory order; for example, directories holding 2 and 3 files give a list
        // of 5, with the first directory's files first.
        for (directory in list) {
            val dirVideoList = directory.files
            videoList.addAll(dirVideoList)
        }
        adapter!!.setVideoList(videoList)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.D) {
            finish()
        }
    }
}
