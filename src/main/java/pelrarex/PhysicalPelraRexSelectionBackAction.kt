/*
 * Calls onBackClicked on the presenter the activity holds at the moment of invocation.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.PhysicalPelraRexSelectionActivity

class PhysicalPelraRexSelectionBackAction(private val activity: PhysicalPelraRexSelectionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onBackClicked()
    }
}
