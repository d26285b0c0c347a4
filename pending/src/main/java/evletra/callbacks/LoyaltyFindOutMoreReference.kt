package evletra.callbacks

import app.review.TicketReviewBasePresenter
import kotlin.jvm.functions.Function0

/**
 * Forwards a find-out-more tap to the review presenter and keeps no state.
 */
class LoyaltyFindOutMoreReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.loyaltyCreditEligibilityFindOutMoreTapped()
    }
}
