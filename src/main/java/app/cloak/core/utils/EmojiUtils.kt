/*
 * Finds or replaces emoji-range characters, plus the variation selector FE0F, with one precompiled
 * regex.
 */
package app.cloak.core.utils

object EmojiUtils {
    private val emoji = Regex("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{FE0F}]")

    fun containsEmoji(text: String): Boolean = emoji.containsMatchIn(text)

    fun replaceEmoji(text: String, replacement: String): String = emoji.replace(text, replacement)
}
