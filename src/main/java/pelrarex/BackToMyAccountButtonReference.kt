package pelrarex

import app.aldadex.BasePelraRexManyIneligiblePresenter

/**
 * Function0 wrapper that forwards an invoke call to the presenter's onGetStartedClicked.
 */
class BackToMyAccountButtonReference(private val receiver: BasePelraRexManyIneligiblePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onGetStartedClicked()
    }
}
