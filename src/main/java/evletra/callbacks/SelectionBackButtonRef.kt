package evletra.callbacks

import misatra.JourneySelectPresenter

/**
 * Zero-argument function that forwards each invocation to the presenter's onSearchAgain.
 */
internal class SelectionBackButtonRef(
    private val presenter: JourneySelectPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.onSearchAgain()
    }
}
