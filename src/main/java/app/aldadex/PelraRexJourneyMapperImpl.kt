/*
 * Turns an imported ticket or a confirmed journey into fare search parameters. Each public method
 * maps its own ticket or journey type enum and then calls buildSearchRequest with stations,
 * passenger counts and departure time. A missing or unparsable departure falls back to ten minutes
 * from now, and the search is always by departure time.
 */
package app.aldadex

import app.booking.DateTimeUtils
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import time.UtcDateProvider
import app.search2.TicketType2
import app.zenlerel.PelraRexInput
import time.TimeConstants as TimeSpan
import app.time.TimeUtils
import core.model.sytero.TicketType
import core.model.shared.StationResponse
import core.model.shared.JourneyType
import gartevio.GarteVioJourney

class PelraRexJourneyMapperImpl(private val clock: UtcDateProvider) : PelraRexJourneyMapper {

    override fun mapImportedTicket(ticketResponse: PelraRexInput): SyteRoRequestParameters {
        // The when is exhaustive over the two imported ticket types, so an imported ticket never
        // maps to an open return.
        val ticketType = when (ticketResponse.ticketType) {
            TicketType.SINGLE -> TicketType2.SINGLE
            TicketType.RETURN -> TicketType2.RETURN
        }

        return buildSearchRequest(
            origin = ticketResponse.originStation,
            destination = ticketResponse.destinationStation,
            departureDateTime = ticketResponse.departureDateTime,
            numberOfAdults = ticketResponse.passengers.numberOfAdults,
            numberOfChildren = ticketResponse.passengers.numberOfChildren,
            ticketType = ticketType
        )
    }

    override fun mapJourney(journey: GarteVioJourney): SyteRoRequestParameters {
        // Journeys have a third type, and OPENRETURN maps to OPEN_RETURN.
        val ticketType = when (journey.journeyType) {
            JourneyType.SINGLE -> TicketType2.SINGLE
            JourneyType.RETURN -> TicketType2.RETURN
            JourneyType.OPENRETURN -> TicketType2.OPEN_RETURN
        }

        return buildSearchRequest(
            origin = journey.originStation,
            destination = journey.destinationStation,
            departureDateTime = journey.departureDateTime,
            numberOfAdults = journey.numberOfAdults,
            numberOfChildren = journey.numberOfChildren,
            ticketType = ticketType
        )
    }

    private fun buildSearchRequest(
        origin: StationResponse,
        destination: StationResponse,
        departureDateTime: String?,
        numberOfAdults: Int,
        numberOfChildren: Int,
        ticketType: TicketType2): SyteRoRequestParameters {
        // The current time comes from the system clock in millis and is converted using the
        // injected date provider.
        val now = TimeUtils.fromMillis(System.currentTimeMillis(), this.clock).currentTime
        // Example: if now is 12:00, the fallback departure is 12:10.
        val defaultDepartureTime = now.add(0, TimeSpan.fromMinutes(10))
        // A null string, or a parse that yields null, falls back to the default. Otherwise the
        // parsed value is used as UTC unix millis.
        val departureTime = departureDateTime?.let { DateTimeUtils.parseOrNull(it) }
            ?.utc?.unixMillis
            ?: defaultDepartureTime.value

        // Each station passes both its crs and nlc codes, and the outbound time is always searched
        // by departure.
        return SyteRoRequestParameters(
            originStation = SyteRoRequestStationParameters(crsCode = origin.crs, nlcCode = origin.nlc),
            destinationStation = SyteRoRequestStationParameters(crsCode = destination.crs, nlcCode = destination.nlc),
            numberOfAdults = numberOfAdults,
            numberOfChildren = numberOfChildren,
            outboundTime = JourneyParameters(dateTime = departureTime, isSearchingByDepartureTime = true),
            ticketType = ticketType
        )
    }
}
