/*
 * Callable that asks the help presenter to open feedback.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class FeedbackAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.openFeedback()
    }
}
