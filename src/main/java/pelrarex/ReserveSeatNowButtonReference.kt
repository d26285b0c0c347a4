package pelrarex

import gartevio.GarteVioBasePresenter

/**
 * Holds the presenter strongly and calls onPayClicked (book a seat for the imported journey) on each invoke.
 */
class ReserveSeatNowButtonReference(private val receiver: GarteVioBasePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onPayClicked()
    }
}
