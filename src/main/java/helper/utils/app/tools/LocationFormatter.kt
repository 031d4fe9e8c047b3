package helper.utils.app.tools

/** The app's location cipher is not known; the text is handed on unchanged (null as ""). */
object LocationFormatter {
    fun format(text: String?, key: String): String = text ?: ""
}
