/*
 * Builds the display model for a journey search from two stations plus the counts, ticket type and
 * times in the shared search form. Each invoke reads formHolder.searchForm afresh and turns the
 * departure and ticket-type choices into labels. It also shifts both outbound and inbound times by
 * the default time zone's offset. mapSynorioJourney feeds the form's own origin and destination
 * into the same invoke.
 */
package app.sytero.synorio

import app.search2.TicketType2
import core.model.Station
import time.TimeConstants.Companion.seconds
import time.TimeInstantFactory
import app.time.TimeUtils
import java.util.TimeZone
import util.letBoth

/**
 * Builds a SynorioJourney from two stations and whichever search form formHolder holds when
 * invoked.
 */
class SynorioJourneyMapper(
    val formHolder: SearchFormHolder
) : (Station, Station) -> SynorioJourney {

    override fun invoke(
        originStation: Station,
        destinationStation: Station
    ): SynorioJourney {
        val originName = originStation.name
        val destinationName = destinationStation.name

        val searchQuery = formHolder.searchForm

        val outboundSelection = searchQuery.outboundTime
        val outboundTypeString = if (outboundSelection.isSearchingByDepartureTime) "Depart After" else "Arrive Before"

        val ticketTypeEnum = searchQuery.ticketType
        // The when lists every TicketType2 value, so adding one requires a new label here.
        val ticketTypeString = when(ticketTypeEnum) {
            TicketType2.SINGLE -> "Single"
            TicketType2.RETURN -> "Return"
            TicketType2.OPEN_RETURN -> "Open Return"
        }
        // The inbound label and time are filled from the form for every ticket type, single
        // included.
        val returnJourneyString = if(searchQuery.inboundTime.isSearchingByDepartureTime) "Depart After" else "Arrive Before"
        val adultNumber = searchQuery.numberOfAdults
        val childNumber = searchQuery.numberOfChildren

        val outboundDateTime = searchQuery.outboundTime.dateTime
        // getOffset returns the default zone's offset in milliseconds at that instant, daylight
        // saving included. For example, 3,600,000 becomes 3600 seconds, moving 09:00 UTC to 10:00.
        val timeZoneOffset = TimeZone.getDefault().getOffset(outboundDateTime.toLong())
        val departureTime = with(TimeUtils){
            outboundDateTime + TimeInstantFactory.create((timeZoneOffset / 1000).seconds)
        }

        val returnDateTime = searchQuery.inboundTime.dateTime
        val returnTimeZoneOffset = TimeZone.getDefault().getOffset(returnDateTime.toLong())
        val returnTime = with(TimeUtils){
            returnDateTime + TimeInstantFactory.create((returnTimeZoneOffset / 1000).seconds)
        }

        return SynorioJourney(
            originName = originName,
            destinationName = destinationName,
            departureTime = departureTime,
            departureTimeType = outboundTypeString,
            journeyType = ticketTypeString,
            returnTime = returnTime,
            returnTimeType = returnJourneyString,
            adults = adultNumber,
            children = childNumber
        )
    }

    /** Maps the form's own origin and destination; null while either is unset. */
    fun mapSynorioJourney(): SynorioJourney? = letBoth(formHolder.searchForm.origin, formHolder.searchForm.destination, this)
}
