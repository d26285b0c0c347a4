/*
 * Forwards each invoke to onPrimaryActionClicked on the presenter the activity holds at that time.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.PaperPelraRexSelectionActivity

class PaperPelraRexSelectionCancelAction(private val activity: PaperPelraRexSelectionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onPrimaryActionClicked()
    }
}
