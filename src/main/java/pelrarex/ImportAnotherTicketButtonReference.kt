package pelrarex

import gartevio.GarteVioBasePresenter

/**
 * Holds the presenter strongly and calls onCancelClicked (start a new import) on each invoke.
 */
class ImportAnotherTicketButtonReference(private val receiver: GarteVioBasePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onCancelClicked()
    }
}
