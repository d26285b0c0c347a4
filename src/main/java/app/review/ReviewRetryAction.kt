/*
 * When invoked with no arguments, it asks the presenter's view to showLoyaltyCredit.
 */
package app.review

class ReviewRetryAction(private val presenter: TicketReviewPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view.showLoyaltyCredit()
    }
}
