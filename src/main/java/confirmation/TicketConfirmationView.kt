/*
 * Contract that the ticket confirmation presenter drives to render its screen: loading and error
 * states, delivery details, receipts, dates, warnings, passengers, payment and the offer block.
 * The offer helpers in this package call hideOfferLoading before either showPromoCard or
 * showNoOffers. They pass a click callback along with the promo card. The journey lambdas build
 * receipts with DiscountUtils.mapToJourneySummary.
 */
package confirmation

import calendar.JourneyEvent
import app.presenter.MvpView
import app.review.TicketDeliveryType
import core.model.PromoCard
import journey2.JourneyDirection2
import journey2.JourneySummary
import journey2.PurchaseConfirmation
import journey2.ReservationsSummary

interface TicketConfirmationView : MvpView {
    fun showRetry()

    fun showError(errorMessage: String)

    fun showNetworkError()

    fun showNoNetwork()

    fun closeScreen()

    /**
     * ctaText (a collection reference) may be null. Implementations must still render the texts
     * passed alongside it.
     */
    fun showDeliveryOptions(
        ticketDeliveryType: TicketDeliveryType,
        heroTitle: String,
        description: String,
        ctaText: String?,
    )

    fun hideDeliveryOptions()

    fun showDeliveryAddress(title: String, address: String)

    fun showEmail(email: String)

    fun showTicketCount(ticketCount: Int, ticketQuantity: String)

    /**
     * The text of the delay-repay refund choice.
     */
    fun showBookingReference(registrationNumber: String)

    /**
     * Both journey lambdas in this package call this for non-open-return journeys, with an empty
     * string as the summary's last argument.
     */
    fun showTicketReceipt(journey: JourneyDirection2)

    fun showReturnReceipt(journey: JourneyDirection2)

    fun showTicketDates(startDate: String, endDate: String)

    fun showMessage(message: String)

    fun showTrains()

    fun showTicketSummary()

    fun showWarnings(warningHeader: String, warningsList: List<String>)

    fun showBarcode()

    fun setLoadingVisible(visible: Boolean)

    fun hideLoading()

    fun setRefreshEnabled(enabled: Boolean)

    fun setButtonEnabled(enabled: Boolean)

    fun showRoute(payload: PurchaseConfirmation)

    fun showPassengers(passengers: List<JourneyEvent>)

    fun showPaymentMethod(payment: ReservationsSummary)

    /**
     * Called right after modalOfferProvider.setTarget when a modal offer card is clicked.
     */
    fun showOffers()

    fun showSubtitle(subtitle: String)

    fun showDiscount()

    /**
     * The offer helper's onClick tracks the selection, notes the click for OfferBase offers, and
     * opens a web dialog or the offers screen.
     */
    fun showPromoCard(promoCardData: PromoCard, onClick: () -> Unit)

    fun showConfirmDialog(
        message: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    )

    fun showOfferBlock()

    fun hideProgress()

    /** The connecting state while the ticket restrictions are fetched. */
    fun showConnectingToSuccess()

    fun showTitle(title: String)

    fun showProgress3()

    /**
     * Used only for open returns: date is the translated validity end date, and numberOfAttendees
     * is the formatted ticket quantity.
     */
    fun showDateAndCount(date: String, numberOfAttendees: String)

    fun clearOffers()

    fun showEmptyState()

    fun showNoOffers()

    fun navigateToHome()

    fun showInsurance(journey: JourneySummary)

    fun hideOfferLoading()

    fun hideMessage()

    fun showNotice(notice: String)

    fun showPassengerCount(count: Int)
}
