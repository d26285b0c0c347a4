package callbacks

import misatra.JourneySelectPresenter

/**
 * The toolbar's back button does what the system back button does on the train list.
 */
class ToolbarBackAction(private val presenter: JourneySelectPresenter) : () -> Unit {
    override fun invoke() {
        presenter.onSearchAgain()
    }
}
