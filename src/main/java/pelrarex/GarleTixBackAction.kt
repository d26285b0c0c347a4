/*
 * Each invoke forwards to onCloseRequested on the activity's current presenter.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.GarleTixActivity

class GarleTixBackAction(private val activity: GarleTixActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onCloseRequested()
    }
}
