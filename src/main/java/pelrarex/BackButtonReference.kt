package pelrarex

import app.aldadex.BasePelraRexReviewPresenter

/**
 * Holds the presenter strongly and calls onCloseClicked on each invoke.
 */
class BackButtonReference(private val receiver: BasePelraRexReviewPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onCloseClicked()
    }
}
