package app.loyalty2

import app.presenter.MvpView

/**
 * View type interface for the join loyalty screen
 */
interface JoinLoyaltyView : MvpView {
    fun dismiss()
    fun showLoading()
    fun hideLoading()
    /**
     * Fills the screen with CMS-supplied text and the background image.
     */
    fun showJoinLoyaltyPage(details: JoinLoyaltyPageDetails)
    /**
     * Shown only after a successful opt-in.
     */
    fun showOptInConfirmation(message: String)
}
