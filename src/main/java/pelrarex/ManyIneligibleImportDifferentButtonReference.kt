/*
 * A no-argument callback that calls the many-ineligible presenter's onLaterClicked on each invoke.
 */
package pelrarex

import app.aldadex.BasePelraRexManyIneligiblePresenter

class ManyIneligibleImportDifferentButtonReference(private val receiver: BasePelraRexManyIneligiblePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onLaterClicked()
    }
}
