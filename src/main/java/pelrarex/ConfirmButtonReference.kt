package pelrarex

import app.aldadex.BasePelraRexReviewPresenter

/**
 * Holds the presenter strongly and calls onGetStartedClicked on each invoke.
 */
class ConfirmButtonReference(private val receiver: BasePelraRexReviewPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onGetStartedClicked()
    }
}
