package evletra.callbacks

import app.review.TicketReviewBasePresenter
import kotlin.jvm.functions.Function0

/**
 * Forwards a loyalty credit toggle tap to the review presenter and keeps no state.
 */
class LoyaltyCreditToggleReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.applyLoyaltyCreditToggleTapped()
    }
}
