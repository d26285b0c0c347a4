package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import app.booking.ui.FareSignature
import app.station.HomeHeader
import app.sytero.alternatetrains.AlternateTrainsResults
import app.time.DateFormatter
import app.time.TimeUtils
import app.valterix.SelectionState
import app.zenlerel.PelraRexInput
import core.model.Station
import core.model.StationsResponse
import core.model.shared.DiscountResponse
import core.model.shared.Journey
import core.model.shared.JourneyDetail
import core.model.shared.JourneyType
import core.model.shared.Leg
import core.model.shared.Pricing
import core.model.shared.StationResponse
import core.model.shared.TicketDetail
import core.model.sytero.DiscountType
import core.model.sytero.JourneyFareResponse
import core.screen.deals.DepartureTimeSlot
import core.screen.deals.ExploreDealsFilterItem
import core.screen.deals.ExploreDealsFilterState
import core.screen.deals.ExploreDealsUnfilteredItem
import core.screen.deals.Weekday
import journey2.JourneySummary
import journey2.ObviVioTimes
import journey2.ReservationsSummary
import java.util.concurrent.Executor

/**
 * Booking helpers called as DiscountUtils.x. Most hand on to the functions of the same purpose
 * in DiscountUtils.kt.
 */
object DiscountUtils {

    /** The lowest price of the options of [ticketClass] (of any class when null), or null if none. */
    fun lowestPriceForClass(options: List<ticket.selection.TicketOption>, ticketClass: core.model.sytero.TicketClass?): Int? =
        options.filter { ticketClass == null || it.ticketClass == ticketClass }.minOfOrNull { it.priceInPennies }

    /** True when one of the discounts is a promotion. */
    fun hasPromotion(discounts: DiscountResponse): Boolean =
        discounts.breakdown.any { it.discountType == DiscountType.PROMOTION }

    fun checkElementIndex(index: Int, size: Int) = app.util.checkElementIndex(index, size)

    fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) = app.util.checkRangeIndexes(fromIndex, toIndex, size)

    /** Checked and mandatory give true, unchecked and unselectable false, not shown null. */
    fun toBooleanOrNull(state: SelectionState): Boolean? = when (state) {
        SelectionState.CHECKED, SelectionState.MANDATORY -> true
        SelectionState.UNCHECKED, SelectionState.UNSELECTABLE -> false
        SelectionState.NOT_SHOWN -> null
    }

    fun findStationByCrs(stations: StationsResponse, crs: String): Station? = stations.findStationByCrs(crs)

    fun findStationByNlc(stations: StationsResponse, nlc: String?): Station? = stations.findStationByNlc(nlc)

    fun findStation(stations: List<Station>, nlc: String?): Station? =
        if (nlc == null) null else stations.firstOrNull { it.nlc == nlc }

    /** The six parts of a fare signature "ftot|setter|route|restriction|origin|destination". */
    fun parseFareSignature(signature: String): FareSignature? = app.util.parseFareSignature(signature)

    fun toRecommendedStation(station: StationResponse, greetingPrefix: String): HomeHeader.Greeting? =
        station.toGreetingHeader(greetingPrefix)

    /** Places on the journey's reserved seats that count towards capacity. */
    fun countedPlaces(journey: Journey): Int = journey.countReservedSeats()

    /** How the legs are reserved, as classifyLegs codes them (1 none ... 4 all counted places). */
    fun seatReservationTypes(legs: List<Leg>): Int = classifyLegs(legs)

    fun journeyLegs(
        outboundLegs: List<Leg>?,
        inboundLegs: List<Leg>?,
        type: JourneyType?,
        canViewSeats: Boolean,
        isUpdatable: Boolean
    ): ReservationsSummary = seatReservationInfo(outboundLegs, inboundLegs, type, canViewSeats, isUpdatable)

    fun mapToLegsInfo(
        outboundLegs: List<Leg>?,
        inboundLegs: List<Leg>?,
        type: JourneyType?,
        canViewSeats: Boolean,
        isUpdatable: Boolean
    ): ReservationsSummary = seatReservationInfo(outboundLegs, inboundLegs, type, canViewSeats, isUpdatable)

    /** Stations, passengers and price of a booking. */
    fun journeySummary(journeyDetail: JourneyDetail, pricing: Pricing): JourneySummary =
        app.util.ticketSummary(journeyDetail, pricing)

    fun mapToPriceSummary(journeyDetail: JourneyDetail, pricing: Pricing): JourneySummary =
        app.util.ticketSummary(journeyDetail, pricing)

    /** Date, times, stations and ticket text of one journey. */
    fun ticketSummary(journey: Journey, ticketDetail: TicketDetail, ticketCount: Int, availabilityWarning: String) =
        app.util.journeySummary(journey, ticketDetail, ticketCount, availabilityWarning)

    fun mapToJourneySummary(journey: Journey, ticketDetail: TicketDetail, ticketCount: Int, availabilityWarning: String) =
        app.util.journeySummary(journey, ticketDetail, ticketCount, availabilityWarning)

    /** Stations, passengers and price of an imported ticket. */
    fun buildJourneySummary(ticket: PelraRexInput): JourneySummary {
        val passengers = passengerSummary(
            ticket.passengers.numberOfAdults,
            ticket.passengers.numberOfChildren,
            ticket.passengers.numberOfRailcards ?: 0
        )
        return JourneySummary(
            ticket.originStation.displayName,
            ticket.destinationStation.displayName,
            passengers.adultsString, passengers.childrenString, passengers.railcardsString,
            ticket.priceInPennies, null
        )
    }

    /**
     * Alternative trains departing from [now] up to the original journey's (live) departure,
     * only those with the original ticket included when [filterForVouchers] is set.
     */
    fun earlierFlexiTickets(
        journeySearchResponse: AlternateTrainsResults,
        journey2: ObviVioTimes,
        now: TimeUtils?,
        filterForVouchers: Boolean
    ): List<JourneyFareResponse> {
        val liveDeparture = journey2.liveDepartureTimeWithFallback ?: return emptyList()
        return journeysOf(journeySearchResponse)
            .filter { departureOf(it).let { d -> (now == null || d >= now) && d <= liveDeparture } }
            .filter { !filterForVouchers || it.hasIncludedOriginalTicket() }
    }

    /** Alternative trains departing from the later of [now] and the original departure. */
    fun laterFlexiTickets(
        journeyResponse: AlternateTrainsResults,
        journey2: ObviVioTimes,
        now: TimeUtils,
        filterForVouchers: Boolean
    ): List<JourneyFareResponse> {
        val liveDeparture = journey2.liveDepartureTimeWithFallback ?: return emptyList()
        val from = if (now <= liveDeparture) liveDeparture else now
        return journeysOf(journeyResponse)
            .filter { departureOf(it) >= from }
            .filter { !filterForVouchers || it.hasIncludedOriginalTicket() }
    }

    /** Trains departing from [now] on which the original ticket is valid. */
    fun genericFlexiTickets(journeyResponse: AlternateTrainsResults, now: TimeUtils?): List<JourneyFareResponse> =
        journeysOf(journeyResponse)
            .filter { (now == null || departureOf(it) >= now) && it.hasIncludedOriginalTicket() }

    private fun journeysOf(results: AlternateTrainsResults): List<JourneyFareResponse> =
        results.syteRoResponse?.outboundJourneys ?: emptyList()

    /** Live departure when known, else the timetabled one. */
    private fun departureOf(journey: JourneyFareResponse): TimeUtils =
        DateFormatter.ISO.parse(journey.departureRealTime ?: journey.departureTime)

    fun weekdayFilterState(): ExploreDealsFilterState<ExploreDealsFilterItem<Weekday>> =
        ExploreDealsFilterState(
            unfiltered = ExploreDealsUnfilteredItem(true, "Any day"),
            options = Weekday.values().map { ExploreDealsFilterItem(it) }
        )

    fun timeslotFilterState(): ExploreDealsFilterState<ExploreDealsFilterItem<DepartureTimeSlot>> =
        ExploreDealsFilterState(
            unfiltered = ExploreDealsUnfilteredItem(true, "Any time"),
            options = DepartureTimeSlot.values().map { ExploreDealsFilterItem(it) }
        )

    fun loadDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

    /** Runs each task at once on the calling thread. */
    fun directExecutor(): Executor = Executor { it.run() }

    /** A lazy value; mode 1 synchronized, 2 publication, 3 unsynchronized. */
    fun <T> createLazy(mode: Int, initializer: () -> T): Lazy<T> = lazyWithMode(mode, initializer)

    /** A copy of the vector, so changing one leaves the other as it was. */
    fun copyVector(vector: animation.VectorValue): animation.VectorValue = vector.copy()
}

