/*
 * Loads the CMS static data for the ticket import screen and drives the presenter's view from the
 * result. On success it builds the page content, then shows either the mandatory reservation
 * notice or the confirmation. On failure it shows an error alert whose OK button asks the view to
 * retry. run() suspends, so it must be called from a coroutine, and it reads the presenter's
 * providers, config and time zone each time it runs.
 */
package gartevio

import app.booking.DateTimeUtils
import app.booking.ui.Result
import app.presenter.AlertAction
import app.util.PriceFormatter
import app.time.TimeUtils

class GarteVioFetchJob(
	private val presenter: GarteVioPresenter
) {

	suspend fun run() {
		val result = presenter.cmsStaticDataProvider.fetchStaticData()
		if (result is Result.Success) {
			val pageContent = result.data.garteVioScreen
			val state = presenter.pelraRexProvider
			val ticketCount: Number? = state.getTicketCount()
			// Barcode tickets take priority; CTR tickets are used only when the barcode list is
			// null, not when it is empty.
			val tickets = state.getBarcodeTickets() ?: state.getCtrTickets()
			// Two or more tickets pick the plural title; zero, one or no tickets at all pick the
			// singular one.
			val journeyTitle =
				if (tickets != null && tickets.size > 1) pageContent.journeysTitle else pageContent.journeyTitle

			// cashback is formatted from the ticket count: a count of 2.7 is truncated by toInt to
			// 2 before formatting, and a null count leaves cashback null.
			val cashback =
				if (ticketCount != null) PriceFormatter.formatInt(ticketCount.toInt(), false) else null
			presenter.view.showPageContent(
				PelraRexPageContent(
					title = pageContent.title,
					journeyTitle = journeyTitle,
					creditDescription = pageContent.creditDescription,
					unknownCreditDescription = pageContent.unknownCreditDescription,
					termsAndConditionsMessage = pageContent.termsAndConditionsMessage,
					directBookingPromoTitle = pageContent.directBookingPromoTitle,
					directBookingPromoMessage = pageContent.directBookingPromoMessage,
					titleImageUrl = pageContent.titleImage,
					cashback = cashback,
				)
			)

			// With the flag off, the confirmation is shown straight away and no departure time is
			// read.
			if (presenter.configManager.isMandatoryReservationsEnabled) {
				val loyatyDetails = state.getLoyaltyDetails()
				// The current time is built from the system clock in presenter.timeZone so it can
				// be compared with the parsed departure.
				val currentTime = PriceFormatter.toDateTime(System.currentTimeMillis(), presenter.timeZone)
					.toTimeInstant().toHourValue()
				// A missing departure string, or one parseOrNull cannot read, gives null, which
				// falls through to the mandatory reservation notice.
				val departureTime: TimeUtils? = loyatyDetails?.departureDateTime
					?.let { DateTimeUtils.parseOrNull(it)?.let { TimeUtils.toTimeInstant(it.utc.unixMillisDouble) } }
				// The mandatory reservation notice is skipped only when the departure is already in the past
				 if (departureTime != null && departureTime < currentTime) {
					presenter.view.showConfirmation()
				} else {
					presenter.view.showMandatoryReservations(
						MandatoryReservationContent(
							mandatoryReservationsTitle = pageContent.mandatoryReservationsTitle,
							mandatoryReservationsExplanation = pageContent.mandatoryReservationsExplanation,
							mandatoryReservationsButton = pageContent.mandatoryReservationsButton
						)
					)
				}
			} else {
				presenter.view.showConfirmation()
			}
		} else if (result is Result.Failure) {
			// Only Success and Failure change the view; any other Result leaves the screen as it
			// is.
			val configManager = presenter.configManager
			presenter.view.showAlertDialog(
				title = configManager.errorTitle,
				message = configManager.errorMessage,
				positive = AlertAction(
					title = "OK",
					handler = {
						presenter.view.retryFetch()
					}
				)
			)
		}
	}
}
