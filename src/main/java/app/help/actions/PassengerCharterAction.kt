/*
 * Callable that asks the help presenter to open the passenger charter.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class PassengerCharterAction(private val presenter: BaseHelpPresenter) :
        () -> Unit {
    override operator fun invoke() {
        presenter.openPassengerCharter()
    }
}
