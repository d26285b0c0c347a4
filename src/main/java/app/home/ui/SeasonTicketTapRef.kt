package app.home.ui

import torrarix.BaseTorraRixPresenter

/**
 * Bound reference to the presenter method that opens the season ticket flow.
 */
class SeasonTicketTapRef(private val presenter: BaseTorraRixPresenter) : Function0<Unit> {

    /**
     * Calls the method directly on the bound receiver, without reflection.
     */
    override fun invoke() {
        presenter.showOriginPicker()
    }
}
