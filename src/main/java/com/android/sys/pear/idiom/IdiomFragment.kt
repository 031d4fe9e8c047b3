/*
 * The view half of a presenter pair. The fragment asks IdiomPresenter to load and to filter, and
 * the presenter answers through onIdiomsLoaded, onIdiomsFiltered or onLoadFailed. The loaded
 * idioms and the sorted words are kept in fields. current holds the index of the idiom being
 * asked, and the word grid checks each pick against it through presenter.indexOfWord. Both lists
 * use one TextAdapter, which reports the text of the tapped row.
 */
package com.android.sys.pear.idiom

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.sys.pear.R
import framework.core.module.game.idiom.IdiomView

/**
 * The idiom game: an idiom is shown with its word hidden; the player picks the word among all
 * words. The search box lists the idioms holding a text; tapping one asks it next.
 */
class IdiomFragment : Fragment(), IdiomView {
    private val presenter = IdiomPresenter(this)
    private var idioms: List<String> = emptyList()
    private var words: List<String> = emptyList()
    /**
     * Index into idioms of the question on screen; only ask changes it.
     */
    private var current = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_idiom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_idiom_words).layoutManager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.rv_idiom_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<EditText>(R.id.et_idiom_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter.filterIdioms(s.toString())
            }
        })
        // Loading starts once the listeners are in place; its results arrive through the callbacks
        // below.
        presenter.loadIdioms()
    }

    override fun onLoadFailed() {
        view?.findViewById<TextView>(R.id.tv_idiom_result)?.setText(R.string.idiom_load_failed)
    }

    override fun onIdiomsLoaded(idioms: List<String>, nextChars: List<String>, sortedWords: List<String>) {
        // toList keeps a copy, so current and the filter indexes refer to this snapshot.
        this.idioms = idioms.toList()
        words = sortedWords
        // The callback can arrive after the view is gone; the data is still kept, but nothing is
        // drawn.
        val root = view ?: return
        root.findViewById<RecyclerView>(R.id.rv_idiom_words).adapter = TextAdapter(sortedWords) { word ->
            val right = presenter.indexOfWord(word) == current
            root.findViewById<TextView>(R.id.tv_idiom_result)
                .setText(if (right) R.string.idiom_right else R.string.idiom_wrong)
            // Moves on and wraps around; with 5 idioms, a right answer on idiom 4 asks idiom 0.
            if (right) ask((current + 1) % this.idioms.size)
        }
        // Needs at least one idiom, since an empty list makes idioms[0] throw inside ask.
        ask(0)
    }

    override fun onIdiomsFiltered(indexes: List<Int>, idioms: List<String>) {
        // indexes[i] is the position in the full list of filtered idiom i; a tap maps the text
        // back through indexOf, so equal texts resolve to the first match.
        view?.findViewById<RecyclerView>(R.id.rv_idiom_list)?.adapter = TextAdapter(idioms) { idiom ->
            ask(indexes[idioms.indexOf(idiom)])
        }
    }

    /** Shows idiom [index] with its word hidden. */
    private fun ask(index: Int) {
        current = index
        val idiom = idioms[index]
        // The hidden word is the first word mapped to this index; when there is none, the idiom is
        // shown whole.
        val word = words.firstOrNull { presenter.indexOfWord(it) == index } ?: ""
        // Only the first occurrence is hidden, with one full-width ？ per character, so a
        // 2-character word becomes ？？.
        view?.findViewById<TextView>(R.id.tv_idiom_question)?.text =
            if (word.isNotEmpty()) idiom.replaceFirst(word, "？".repeat(word.length)) else idiom
    }

    /**
     * One TextView per row; onPick gets the row's text, not its position.
     */
    private class TextAdapter(val items: List<String>, val onPick: (String) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply { textSize = 20f; setPadding(16, 16, 16, 16) }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position]
            // The click reads items[position] as it was bound; each adapter's list is never
            // changed, only replaced along with the adapter.
            holder.itemView.setOnClickListener { onPick(items[position]) }
        }

        override fun getItemCount() = items.size
    }
}
