/*
 * Callable that, when invoked, has the help presenter contact the transport police.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class ContactBritishTransportPoliceAction(private val presenter: BaseHelpPresenter) :
        () -> Unit {
    override operator fun invoke() {
        presenter.contactTransportPolice()
    }
}
