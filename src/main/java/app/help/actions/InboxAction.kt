/*
 * Callable that makes the help presenter open the inbox when invoked.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class InboxAction(private val presenter: BaseHelpPresenter) :
        () -> Unit {
    override operator fun invoke() {
        presenter.openInbox()
    }
}
