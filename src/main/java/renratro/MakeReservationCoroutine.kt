package renratro

import app.analytics2.AnalyticsEvent
import app.booking.ui.ApiErrorReason
import app.booking.ui.Result
import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger

/**
 * Reserves the target journey in place of the source journey and handles the
 * outcome: shows the resulting review on success, or offers an upgrade fare
 * search, a retry or an error message on failure.
 */
internal suspend fun RenraTroPresenter.makeReservation(sourceId: String, targetId: String, upgradeOffered: Boolean) {
    val result = reviewJourneyStore.makeReservation(
        journeyNumber = sourceId,
        fareBasis = targetId,
        portionOfTravel = null,
        journeyClientData = null,
        journey = journey
    )

    // On success the loading state is cleared and the reservation details are refreshed before the
    // review is shown and the screen finishes.
    if (result is Result.Success) {
        val reviewJourneyResponse = result.data

        evleTraDetails.isPriceChanged = false
        cojDetailsController.setOutboundJourney(journey, false)

        reservationHelper.bindReview(reviewJourneyResponse, view)
        view.showNoTickets()
        view.hideLoading()
        view.close()
    } else if (result is Result.Failure) {
        val reason = result.reason
        // With an upgrade offered, an insufficient balance starts a fare search instead of showing
        // an error. hideLoading is not called on this path.
        if (reason == ApiErrorReason.INSUFFICIENT_BALANCE && upgradeOffered) {
            // Offer a first class upgrade fare search instead of showing an error
            val trigger = SyteRoTrigger(
                isUserInstigated = true,
                isBackgroundSearch = false,
                location = "FirstClassUpgradeCtaCojScreen",
                reason = SyteRoReason.UPGRADE_CLASS
            )
            // triggerPaymentApi is false here, unlike the background upgrade search, which passes
            // true.
            upgradeClassSearches.fetchUpgradeSearch(this, journey, trigger)
        } else {
            view.hideLoading()
            when (reason) {
                // An authentication failure goes through the retryable offline alert under the
                // "make_reservation" key rather than the retry error dialog.
                ApiErrorReason.AUTHENTICATION_REQUIRED -> showRetryableOfflineAlert(
                    "make_reservation",
                    ::retryReservation
                )
                ApiErrorReason.INSUFFICIENT_BALANCE -> {
                    val errorResponse = result.errorResponse
                    // errorResponse may be null. A null or unrecognised error code falls through
                    // to the retry error. The mandatory case logs an error_type that differs from
                    // the code it matched.
                    when (errorResponse?.error) {
                        "failed_reserve_quota_controlled_ticket" -> {
                            analytics2.trackEvent(
                                AnalyticsEvent.ErrorShown,
                                mapOf("error_type" to "failed_reserve_quota_controlled_ticket")
                            )
                            showGenericError()
                        }
                        "failed_reserve_mandatory" -> {
                            analytics2.trackEvent(
                                AnalyticsEvent.ErrorShown,
                                mapOf("error_type" to "no_mandatory_reservations_available")
                            )
                            showGenericError()
                        }
                        else -> showRetryableError(
                            onRetry = ::retryReservation
                        )
                    }
                }
                // The error response passed on here may be null.
                ApiErrorReason.UNKNOWN_ERROR -> {
                    val errorResponse = result.errorResponse
                    showServiceUnavailableError(errorResponse)
                }
                else -> showRetryableError(
                    onRetry = ::retryReservation
                )
            }
        }
    }
}
