/*
 * A no-argument callback that calls onPrimaryActionClicked on the activity's presenter each time.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.TorneNoActivity

class RestrictionsPrimaryAction(
    private val activity: TorneNoActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.presenter.onPrimaryActionClicked()
    }
}
