package framework.core.module.game.idiom

/** What IdiomPresenter reports to the idiom game. */
interface IdiomView {
    fun onLoadFailed()

    fun onIdiomsLoaded(idioms: List<String>, nextChars: List<String>, sortedWords: List<String>)

    fun onIdiomsFiltered(indexes: List<Int>, idioms: List<String>)
}
