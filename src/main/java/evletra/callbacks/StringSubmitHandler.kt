/*
 * Wraps each received code in a PresenterCodeSubmitAction and dispatches it. onOriginSelected runs
 * only when the dispatcher invokes that action.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

class StringSubmitHandler(
    private val activity: MisaTraActivity
) : Function1<String, Unit> {

    override fun invoke(code: String) {
        activity.dispatcher.dispatch(
            PresenterCodeSubmitAction(
                activity,
                code
            )
        )
    }
}
