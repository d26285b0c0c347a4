/*
 * Wraps each received code in a PresenterCodeApplyAction and dispatches it. onDestinationSelected
 * runs only when the dispatcher invokes that action.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

class StringSelectionHandler(
    private val activity: MisaTraActivity
) : Function1<String, Unit> {

    override fun invoke(code: String) {
        activity.dispatcher.dispatch(
            PresenterCodeApplyAction(
                activity,
                code
            )
        )
    }
}
