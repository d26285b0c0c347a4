package valterix

import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity

/**
 * Callback object that calls the activity presenter's onServiceTimesToggled each time it is
 * invoked.
 */
class ShowFaresAction(val activity: ValteRixActivity) : Function0<Unit> {
  override fun invoke() = activity.presenter.onServiceTimesToggled()
}
