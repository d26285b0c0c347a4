/*
 * A no-argument callback that calls onSecondaryActionClicked on the activity's presenter each
 * time.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.TorneNoActivity

class RestrictionsSecondaryAction(
    private val activity: TorneNoActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.presenter.onSecondaryActionClicked()
    }
}
