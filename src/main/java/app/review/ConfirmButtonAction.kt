/*
 * Reports the payment provider's state to the view, then starts payment through the presenter's
 * paymentMethodProvider, always by way of runUnlessBlocked. For a non-null digital-flexing review,
 * the start waits on a ValidationCallback registered with reservationHelper. Only
 * onValidationSuccess starts payment. The failure and new-reservation callbacks instead disable
 * the payment button and show an alert in a coroutine on the presenter's dispatcher.
 */
package app.review

import app.booking.ValidationListener as ValidationCallback
import app.presenter.AlertAction
import app.presenter.MvpView
import app.presenter.NoOpHandler
import core.model.shared.Journey
import kotlinx.coroutines.launch
import payment.PaymentStatus

class ConfirmButtonAction(private val presenter: TicketReviewPresenter) : () -> Unit {
    override fun invoke() {
        val status: PaymentStatus? = presenter.paymentMethodProvider.run {
            // An error takes priority: with both an error and an identifier the status is Error,
            // with only an identifier it is Loading, and with neither it is null.
            if (getPaymentError() != null) PaymentStatus.Error else if (getPaymentIdentifier() != null) PaymentStatus.Loading else null
        }
        // The status only chooses a message, and Error shows nothing here; the method goes on to
        // the payment flow in every case.
        when (status) {
            PaymentStatus.Loading -> presenter.view.showGenericError()
            PaymentStatus.Error -> {}
            else -> presenter.view.showUnsupportedPayment()
        }

        val review = presenter.evleTraDetailsProvider.journeyReview
        // Kept as a value so the same payment start can run at once or later from
        // onValidationSuccess.
        val reviewAction: () -> Unit = {
            val continueAction: () -> Unit = {
                presenter.view.clearSeatSelection()
                presenter.view.disablePaymentButton()
            }
            presenter.logger.info("Initiating payment from TicketReviewPresenter")
            // The payment store passes (url, card, autoComplete, cvv); the view takes cvv before autoComplete.
            val openPaymentWebView: (String, String, Boolean, String?) -> Unit = presenter.view.let { view ->
                { url, card, autoComplete, cvv -> view.openPaymentWebView(url, card, cvv.orEmpty(), autoComplete) }
            }
            presenter.paymentMethodProvider.showOfflineAlert(
                presenter.view,
                openPaymentWebView,
                presenter.view::disablePaymentButton,
                continueAction,
                presenter.view::disablePaymentButton,
                presenter.view::showPaymentProcessingPage,
                {
                    // This is the last callback given to showOfflineAlert; it clears the pricing
                    // summary before the view navigates back.
                    presenter.evleTraDetailsProvider.clearPricingSummary()
                    presenter.view.navigateBack()
                }
            )
        }
        val initiatePayment: () -> Unit = {
            presenter.runUnlessBlocked(reviewAction)
        }
        // A null review takes the direct branch, the same as a review that is not digital flexing.
        if (review != null && review.isDigitalFlexing) {
            val delegate = object : ValidationCallback {
                override fun onValidationFailure() {
                    presenter.launch(presenter.dispatchers.dispatcher) {
                        presenter.view.disablePaymentButton()
                        val view = presenter.view
                        MvpView.MvpViewDefaults.showAlertDialogWithDefaults(
                            view, presenter.configManager.reservationErrorTitle(), presenter.configManager.reservationErrorMessage(),
                            null, AlertAction("OK", { presenter.view.showLoyaltyCredit() }), false, null
                        )
                    }
                }

                override fun onNewReservationFound(reservationToken: String, journey: Journey) {
                    // Runs before the attached check, so the provider is amended even when no view
                    // is attached.
                    presenter.evleTraDetailsProvider.amendForDorraDex(reservationToken, journey, null)
                    if (presenter.isViewAttached) {
                        presenter.launch(presenter.dispatchers.dispatcher) {
                            // Read again after the amend so the screen shows the amended review; a
                            // null is only logged, and the button and alert below still follow.
                            val updatedReview = presenter.evleTraDetailsProvider.journeyReview
                            if (updatedReview != null) {
                                presenter.populateReview(updatedReview)
                                presenter.updateDorraDexState()
                            } else {
                                presenter.logger.error("Null journey review when trying to set page content")
                            }
                            // Payment is not started on this path.
                            presenter.view.disablePaymentButton()
                            val view = presenter.view
                            MvpView.MvpViewDefaults.showAlertDialogWithDefaults(
                                view, presenter.configManager.getHorizonReservationChangeTitle(), presenter.configManager.getHorizonReservationChangeBody(),
                                AlertAction("OK", NoOpHandler), null, false, null
                            )
                        }
                    }
                }

                override fun onValidationSuccess() {
                    initiatePayment.invoke()
                }
            }
            // Only registers the delegate; nothing in this method invokes it.
            presenter.reservationHelper.setValidationCallbacks(delegate)
        } else {
            presenter.runUnlessBlocked(reviewAction)
        }
    }
}
