package framework.core.mvp.base

/** Base of the MVP presenters: holds the view it reports to. */
open class BasePresenter<V>(protected val view: V)
