/*
 * Calls onBackClicked on the activity's current presenter whenever it is invoked.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.PelraRexSelectionActivity

class PelraRexSelectionBackAction(private val activity: PelraRexSelectionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onBackClicked()
    }
}
