/*
 * Payment selection screen calls: loading toggles, the card list or an empty state, one card's
 * details with optional expiry and remove option, add-card, heading, errors and a remove
 * confirmation.
 */
package payment

import app.payment.error.PaymentError
import app.presenter.MvpView
import core.model.PaymentCard

interface PaymentSelectionView : MvpView {
    fun showPaymentMethod(error: PaymentError)
    fun showLoading()
    fun hideLoading()
    fun showCards(cards: List<PaymentCard>)
    fun showNoCards()
    fun showError(message: String)
    fun showCardDetails(
        description: String,
        subtext: String,
        expiryDate: String?,
        showRemoveOption: Boolean
    )

    fun showAddCard()
    fun showHeading(heading: String)
    fun showRemoveConfirmation(
        title: String,
        message: String
    )
}
