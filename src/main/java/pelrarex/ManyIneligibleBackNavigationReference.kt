/*
 * A no-argument callback that calls the many-ineligible presenter's onCloseClicked on each invoke.
 */
package pelrarex

import app.aldadex.BasePelraRexManyIneligiblePresenter

class ManyIneligibleBackNavigationReference(private val receiver: BasePelraRexManyIneligiblePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onCloseClicked()
    }
}
