package app.camera.core.media.picker.model

/** The files of one media folder. */
data class VideoDirectory<T>(val name: String, val files: MutableList<T> = mutableListOf())
