package evletra.callbacks

import app.review.TicketReviewBasePresenter
import kotlin.jvm.functions.Function0

/**
 * Forwards an e-voucher toggle tap to the review presenter and keeps no state.
 */
class EVouchersToggleReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.applyEVouchersToggleTapped()
    }
}
