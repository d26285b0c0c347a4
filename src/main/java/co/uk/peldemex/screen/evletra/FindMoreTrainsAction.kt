/*
 * A zero-argument function object that, when invoked, asks the journey presenter to show fare
 * information.
 */
package co.uk.peldemex.screen.evletra

import misatra.JourneySelectPresenter

class FindMoreTrainsAction(
        private val presenter: JourneySelectPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.onShowFareInfo()
    }
}
