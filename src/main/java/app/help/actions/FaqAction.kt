/*
 * Callable that, when invoked, calls openCustomerServices on the help presenter.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class FaqAction(private val presenter: BaseHelpPresenter) :
        () -> Unit {
    override operator fun invoke() {
        presenter.openCustomerServices()
    }
}
