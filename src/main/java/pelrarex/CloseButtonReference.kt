package pelrarex

import gartevio.GarteVioBasePresenter

/**
 * Holds the presenter strongly and calls onBackPressed on each invoke.
 */
class CloseButtonReference(private val receiver: GarteVioBasePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onBackPressed()
    }
}
