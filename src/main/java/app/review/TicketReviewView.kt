/*
 * Lists the commands a review presenter sends to its screen, on top of those inherited from
 * LoyaltyCreditView. Every function declared here returns Unit, so through these calls data flows
 * only from presenter to view. Implementations receive ready values such as strings, counts, flags
 * and model objects.
 */
package app.review

import app.booking.ui.DismissibleBannerContent
import app.booking3.LoyaltyCreditView
import core.model.PaymentCard
import journey2.JourneyDirection2
import journey2.JourneySummary
import journey2.ReservationsSummary

interface TicketReviewView : LoyaltyCreditView {
    fun showDigitalFlexingHint()
    fun showWaitingForPayment()
    fun finishScreen()
    fun hideLoadingOverlay()
    fun showErrorDialog()
    fun showProgress3()
    fun showCancellationWarning()
    fun showTorneNo(title: String, message: String)
    fun showTicketDeliveryInfo(ticketType: TicketDeliveryType, collectionType: String)
    fun refreshPrices()
    fun hideProgress()
    fun showDeliveryNote(note: String)
    fun showPaymentSummary(summary: ReservationsSummary)
    fun showErrorMessage2(s: String)
    fun showFareBreakdown(price: String, fee: String, total: String, seat: String)
    fun showRetryPrompt()
    /**
     * The confirmation's remove-flexibility label falls back to its default when not given.
     */
    fun showUpsellConfirmation(confirmation: FlexiAdvanceUpsellConfirmation)
    fun showRequestAssistance()
    fun hideSeatMap()
    fun setConfirmButtonEnabled(enabled: Boolean)
    fun showRedirect(url: String)
    fun updateSeatAllocation(summary: JourneySummary, promptDorraDex: Boolean)
    fun showSmartSaveBanner()
    fun showTermsDialog()
    fun hideSmartSaveBanner()
    fun showNoNetwork()
    fun showPassengerCounts(adult: Int, adultMax: Boolean, child: Int, infant: Int)
    /**
     * ValidityAndTicketSummaryAction fills price with its translated validity end date and ticket
     * with the formatted ticket quantity.
     */
    fun showPriceSummary(price: String, ticket: String)
    fun showTicketCount(count: Int)
    /**
     * ConfirmButtonAction calls this when the payment provider reports neither an error nor a
     * payment identifier.
     */
    fun showUnsupportedPayment()
    fun clearSeatSelection()
    fun clearInputs()
    /**
     * ConfirmButtonAction calls this from both non-success validation callbacks and from its
     * continue action, and passes it as two of the callbacks to showOfflineAlert.
     */
    fun disablePaymentButton()
    fun showDigitalFlexingDialog()
    fun showAddressForm()
    fun updateTicketCount(count: Int, enabled: Boolean)
    fun setPaymentEnabled(enabled: Boolean)
    fun showSeatReservation(journey: JourneyDirection2)
    fun showJourneyDates(outboundDate: String, returnDate: String)
    fun showTicketNames(name: String, refundPolicy: String)
    fun showLoadingOverlay()
    fun showTicketList()
    /**
     * ConfirmButtonAction passes empty text for cvv when it has none.
     */
    fun openPaymentWebView(url: String, card: String, cvv: String, autoComplete: Boolean)
    fun showWarningMessage(message: String)
    fun showPaymentMethods()
    fun showSeatSelection(journey: JourneyDirection2)
    fun showSavedCard(card: PaymentCard)
    fun showPromoCode(code: String)
    fun showCouponError(error: String)
    fun setFlexibilityVisible(visible: Boolean)
    fun showReviewSummary(banner: DismissibleBannerContent)
    /**
     * ConfirmButtonAction hands this to showOfflineAlert as a callback rather than calling it
     * directly.
     */
    fun showPaymentProcessingPage()
    /** Starts the payment with the chosen method (ConfirmButtonAction). */
    fun startPayment()
    fun showPassengerFare(adult: Int, child: Int, baggage: String)
    fun showVoucherMessage(action: String, message: String)
    fun closeScreen()
    fun showReviewLoaded()
    fun setSmartSaveVisible(visible: Boolean)

    fun showSeatFlexibility(flexibilityPrice: Int, autoReserve: Boolean, visible: Boolean)

    fun openWebPage(url: String, title: String)

    fun showPriceBreakdown()

    /**
     * ConfirmButtonAction calls this just after clearing the pricing summary.
     */
    fun navigateBack()

    fun showSeatReservationSuccess()

    fun enablePaymentButton()

    fun hideEVouchersSwitch()

    fun hideFlexiAdvanceUpsell()

}
