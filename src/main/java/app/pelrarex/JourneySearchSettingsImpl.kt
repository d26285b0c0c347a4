/*
 * Holds departure mode and search time as mutable state. buildSearchParameters takes the wrapped
 * ticket's fare signature and, for the inbound leg, rebuilds it with destinationNlc placed before
 * originNlc. It pairs that signature with either the explicit departure time or the stored time,
 * formatted by a shared formatter.
 */
package app.pelrarex

import time.UtcDateProvider
import app.util.DimensionUtils
import app.util.DiscountUtils
import core.repository.pelraRexJourneySearch.PelraRexJourneySearchRequestParameters
import datetime.DateFormats
import app.time.TimeUtils

class JourneySearchSettingsImpl(
	private val utcDateProvider: UtcDateProvider
) : JourneySearchSettings {
	/**
	 * Defaults to construction time in epoch milliseconds, stored as a Double until setTime
	 * replaces it.
	 */
	private var utcEpochDepartureTimeToSearch: Double = System.currentTimeMillis().toDouble()
	private var departureMode: JourneyTimeMode = JourneyTimeMode.DepartAfter

	override fun setDepartureMode(departureMode: JourneyTimeMode) {
		this.departureMode = departureMode
	}

	override fun getDepartureMode(): JourneyTimeMode = departureMode

	override fun buildSearchParameters(
		ticketResponseAndDirection: TicketResponseAndDirection,
		departureTime: TimeUtils?
	): PelraRexJourneySearchRequestParameters {
		// The signature comes from the wrapper's underlying response; if it is absent, error()
		// throws IllegalStateException.
		val fareSignatureToSearch = ticketResponseAndDirection.ticketResponse
			.ticketResponse.fareSignature
			?: error("Missing fare signature for TPTI2 imported ticket")

		// The inbound leg searches with a fare signature rebuilt from its parsed parts
		val adjustedFareSignature = if (ticketResponseAndDirection.isOutbound) {
			fareSignatureToSearch
		} else {
			// An unparseable signature also throws. The rebuilt form joins six parsed fields with
			// pipes.
			val parsed = DiscountUtils.parseFareSignature(fareSignatureToSearch)
				?: error("Could not parse fare signature: $fareSignatureToSearch")
			"${parsed.ftot}|${parsed.fareSetter}|${parsed.routeRestriction}|${parsed.ticketRestriction}|${parsed.destinationNlc}|${parsed.originNlc}"
		}

		val formatter = DateFormats.getFormatter()
		// An explicit departureTime takes priority; otherwise the stored epoch value is
		// unprojected through utcDateProvider and formatted with the same formatter.
		val formattedDepartureTime = departureTime?.let {
			DimensionUtils.format(
				value = it.value,
				formatter = formatter
			)
		} ?: formatter.format(utcDateProvider.unproject(utcEpochDepartureTimeToSearch))
		return PelraRexJourneySearchRequestParameters(
			fareSignature = adjustedFareSignature,
			departureSearchTime = formattedDepartureTime
		)
	}

	override fun setTime(utcEpochDepartureTimeToSearch: Double) {
		this.utcEpochDepartureTimeToSearch = utcEpochDepartureTimeToSearch
	}

	override fun getTime(): Double = utcEpochDepartureTimeToSearch

}
