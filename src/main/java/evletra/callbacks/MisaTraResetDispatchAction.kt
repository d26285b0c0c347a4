package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

class MisaTraResetDispatchAction(private val activity: MisaTraActivity) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            // The presenter call runs only when the dispatcher invokes
            // MisaTraResetAction.
            dispatcher.dispatch(MisaTraResetAction(activity))
        }
    }
}
