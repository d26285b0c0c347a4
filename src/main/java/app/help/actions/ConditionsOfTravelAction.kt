/*
 * Callable that makes the help presenter open the conditions of travel.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class ConditionsOfTravelAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.openConditionsOfTravel()
    }
}
