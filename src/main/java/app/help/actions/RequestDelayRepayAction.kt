/*
 * Callable that asks the help presenter to open delay repay on invocation.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class RequestDelayRepayAction(private val presenter: BaseHelpPresenter) :
        () -> Unit {
    override operator fun invoke() {
        presenter.openDelayRepay()
    }
}
