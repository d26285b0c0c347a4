/*
 * Declares an MvpView callback whose one method signals that work has finished.
 */
package app.callback

import app.presenter.MvpView

interface FinishListener: MvpView {
    fun onFinished()
}
