package pelrarex

import gartevio.GarteVioBasePresenter

/**
 * Holds the presenter strongly and calls onContinueClicked (back to the account tab) on each invoke.
 */
class BackToAccountButtonReference(private val receiver: GarteVioBasePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onContinueClicked()
    }
}
