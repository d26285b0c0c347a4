package app.renratro

import renratro.CancelJourneyBase

/** The cancel-journey screen's back arrow: hands the tap to the presenter. */
class CancelJourneyBackListener(private val presenter: CancelJourneyBase) : () -> Unit {
    override fun invoke() {
        presenter.onCancelTapped()
    }
}
