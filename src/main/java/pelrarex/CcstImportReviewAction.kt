/*
 * Calls onHelpClicked on the activity's current presenter each time it is invoked.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.CcstImportActivity

class CcstImportReviewAction(private val activity: CcstImportActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onHelpClicked()
    }
}
