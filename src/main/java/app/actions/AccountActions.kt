package app.actions

/** Decides what happens when an action of type [T] fails. */
interface AccountActions<T> {
    fun handle(exception: ActionException): Any
}
