/*
 * Loads idioms over HTTP, hands them to an IdiomView, and answers later lookups against the loaded
 * lists. indexOfWord and filterIdioms read the lists that loadIdioms refills, so they are empty
 * until a load succeeds. A null, non-zero-code or empty response calls onLoadFailed and keeps the
 * earlier lists.
 */
package com.android.sys.pear.idiom

import com.android.sys.pear.http.base.HttpManager
import framework.core.module.game.idiom.IdiomView
import framework.core.mvp.base.BasePresenter

class IdiomPresenter(view: IdiomView) : BasePresenter<IdiomView>(view) {
    private val idioms = mutableListOf<String>()
    private val nextChars = mutableListOf<String>()
    private val words = mutableListOf<String>()
    fun loadIdioms() {
        HttpManager.getIdioms {
            if (it == null) {
                view.onLoadFailed()
                return@getIdioms
            }
            if (it.code != 0) {
                view.onLoadFailed()
                return@getIdioms
            }
            if (it.detail.isNullOrEmpty()) {
                view.onLoadFailed()
                return@getIdioms
            }
            idioms.clear()
            nextChars.clear()
            words.clear()
            it.detail!!.forEach {
                idioms.add(it.idiom)
                // A value of -1 adds nothing, so nextChars can be shorter than idioms and its
                // positions need not match.
                if (it.next_word_idx != -1) {
                    nextChars.add(it.idiom.get(it.next_word_idx).toString())
                }
                words.add(it.word)
            }
            // The view gets sorted words, but indexOfWord searches the unsorted list, whose order
            // follows idioms.
            val sortedWords = words.sorted()
            view.onIdiomsLoaded(idioms, nextChars, sortedWords)
        }
    }

    fun indexOfWord(answer: String): Int {
        return words.indexOf(answer)
    }

    fun filterIdioms(key: String) {
        val foundIdioms = mutableListOf<String>()
        val indexes = mutableListOf<Int>()
        // Indexes are positions in idioms, so filtering [一心一意, 三心二意] by 一 gives [0] and [一心一意].
        for ((i, it) in idioms.withIndex()) {
            if (it.contains(key)) {
                foundIdioms += it
                indexes.add(i)
            }
        }
        view.onIdiomsFiltered(indexes, foundIdioms)
    }
}
