package com.evrarex.androidcustomcamera.whole.pickvideo.beans

/** One video of the device's media store. */
data class VideoFile(val id: Long, val name: String, val path: String, val duration: Long)
