package app.loyalty2

import app.presenter.MvpView

/**
 * View type interface for the loyalty spending learn more screen
 */
interface LoyaltySpendingLearnMoreView : MvpView {
    fun dismiss()

    /**
     * Renders the intro text and the list of eligibility requirements.
     */
    fun showEligibility(details: LoyaltyCreditEligibilityPageDetails)
}
