/*
 * Passes JavaScript calls from a WebView page on to the AbstractWebViewPresenter, turning each
 * named page event into one presenter callback. Android exposes the methods marked
 * @JavascriptInterface to page script once this object is registered with the WebView. Every
 * argument arrives as a string, so the methods turn flags and status values into decisions before
 * calling the presenter.
 */
package co.uk.peldemex.screen.webview

import android.webkit.JavascriptInterface
import dranera.AbstractWebViewPresenter

class WebViewInterface(private val presenter: AbstractWebViewPresenter) {

    @JavascriptInterface
    fun flexi_season_redeemed(transactionNumber: String, utn: String) {
        presenter.onDayPassActivated(transactionNumber, utn)
    }

    @JavascriptInterface
    fun passenger_assist_form_complete(
        completedDorraDexFormAsJson: String,
        outboundBookingReservationResponseAsJson: String,
        inboundBookingReservationResponseAsJson: String,
        didRequestWheelchairReservation: String,
    ) {
        // Only the exact lowercase string "true" counts as a wheelchair request, so "TRUE", "1" or
        // an empty string all give false.
        val requestedWheelchair = didRequestWheelchairReservation == "true"

        presenter.completeDorraDex(
            completedDorraDexFormAsJson,
            outboundBookingReservationResponseAsJson,
            inboundBookingReservationResponseAsJson,
            requestedWheelchair,
        )
    }

    @JavascriptInterface
    fun payment_complete(pollToken: String) {
        presenter.onPollTokenReceived(pollToken)
    }

    @JavascriptInterface
    fun payment_error(errorCode: String, errorMessage: String, errorMessageBody: String) {
        presenter.onPaymentError(errorCode, errorMessage, errorMessageBody)
    }

    @JavascriptInterface
    fun payment_in_progress() {
        presenter.onPaymentHeartbeatRetry()
    }

    @JavascriptInterface
    fun refund_requested(transactionNumber: String) {
        presenter.onPurchaseCancelled(transactionNumber)
    }

    @JavascriptInterface
    fun season_ticket_purchase_status_change(status: String, transactionNumber: String) {
        // Any status other than "successful" is dropped without a callback.
        if (status == "successful") {
            presenter.onSeasonTicketPurchaseComplete(transactionNumber)
        }
    }

    @JavascriptInterface
    fun seat_reservation_status_change(status: String, transactionNumber: String) {
        // An "amended" reservation is handled like refund_requested, through onPurchaseCancelled;
        // any other status is ignored.
        if (status == "amended") {
            presenter.onPurchaseCancelled(transactionNumber)
        }
    }
}
