/*
 * Forwards each invoke to onHelpClicked on the presenter the activity holds at that time.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.PaperPelraRexSelectionActivity

class PaperPelraRexSelectionReviewAction(private val activity: PaperPelraRexSelectionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onHelpClicked()
    }
}
