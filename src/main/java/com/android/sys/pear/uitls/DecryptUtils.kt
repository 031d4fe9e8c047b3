package com.android.sys.pear.uitls

object DecryptUtils {

    /** Hands the config text on as it is; null stays null. */
    fun onDecrypt(text: String?, key: String): String? = text
}
