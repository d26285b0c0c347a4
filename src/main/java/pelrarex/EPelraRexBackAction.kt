/*
 * Calls onCloseClicked on the activity's presenter, which is looked up afresh on each invoke.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.EPelraRexSelectionActivity

class EPelraRexBackAction(private val activity: EPelraRexSelectionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onCloseClicked()
    }
}
