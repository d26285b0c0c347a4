package valterix

import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity

/**
 * Callback object that calls the activity's expandAll each time it is invoked.
 */
class ExpandAllAction(val activity: ValteRixActivity) : Function0<Unit> {
  override fun invoke() = activity.expandAll()
}
