/*
 * Callable that forwards each invocation to the help presenter's contactUs.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class ContactUsAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.contactUs()
    }
}
