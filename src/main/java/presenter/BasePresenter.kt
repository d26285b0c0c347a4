package presenter

/** A presenter that drives a view of type [V]. */
interface BasePresenter<V>
