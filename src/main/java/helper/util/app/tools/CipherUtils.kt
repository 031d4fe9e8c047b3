package helper.util.app.tools

/** The app's cipher is not known; the text is handed on unchanged. */
object CipherUtils {
    fun encrypt(text: String, key: String): String = text
}
