package com.android.sys.pear.bean

/** next_word_idx: index into idiom of the next word's character, -1 for none. */
data class IdiomBean(val idiom: String = "", val next_word_idx: Int = -1, val word: String = "")
