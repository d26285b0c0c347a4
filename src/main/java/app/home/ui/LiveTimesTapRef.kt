package app.home.ui

import core.screen.home.HomePresenterBase

/**
 * Bound reference to the presenter method.
 */
class LiveTimesTapRef(private val presenter: HomePresenterBase) : Function0<Unit> {

    override fun invoke() {
        presenter.onGetLiveTimesTapped()
    }
}
