package app.data

/** A news channel: display title and numeric id. */
class Channel(private val title: String, val channelId: Int) {
    fun getChannelName() = title
}
