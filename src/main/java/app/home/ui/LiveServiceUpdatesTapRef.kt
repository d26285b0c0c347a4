package app.home.ui

import core.screen.home.HomePresenterBase

/**
 * Bound reference to the presenter method.
 */
class LiveServiceUpdatesTapRef(private val presenter: HomePresenterBase) : Function0<Unit> {

    /**
     * Calls the method directly on the bound receiver, without reflection.
     */
    override fun invoke() {
        presenter.onLiveServiceUpdatesTapped()
    }
}
