/*
 * Presenter contract using ActionCallbacks as view callbacks, plus a message hook.
 */
package callbacks

import xi.ViewCallbacks

interface ScreenPresenter<M, V> :
    ViewCallbacks<ActionCallbacks> {
    fun showMessage(message: String)
}
