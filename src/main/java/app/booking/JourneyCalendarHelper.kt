/*
 * Builds calendar events for the journeys in a booking summary by filling CMS-supplied summary and
 * description templates with station names, addresses, itinerary, seat reservations and booking
 * references. generateJourneyCalendarEvents calls createJourneyCalendarEvent for each outbound and
 * inbound journey. That method reads ticket, restriction, transaction and CMS data from the
 * injected providers and suspends in fetchStationDetails for the origin and destination. Station
 * lookups are asynchronous: fetchStationDetails registers callbacks in pendingStationRequests
 * under the CRS, and the provider answers through onDetailsLoaded or onDetailsFailed, which resume
 * the suspended coroutine.
 */
package app.booking

import app.cmsdata.CmsStaticDataSource
import app.config.ConfigManager
import app.sytero.alternatetrains.AlternateTrainsView
import app.model.codec.SeatKeyFunction
import app.restrictions.TorneNoProvider
import app.stationdetails.StationDetailsDelegate
import app.stationdetails.StationDetailsProvider
import calendar.JourneyEvent
import confirmation.EvleTraDetailsProviderImpl
import core.model.CalendarSettings
import core.model.CalendarTemplates
import core.model.sytero.TicketCategory
import core.model.shared.FulfilmentType
import core.model.shared.Journey
import core.model.shared.LegType
import core.model.shared.PricingSummary
import core.model.stationDetails.StationDetailsResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import util.filterValidSeats
import util.toDateFormat

class JourneyCalendarHelper(
    private val evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    private val syteRoResultsProvider: AlternateTrainsView,
    private val torneNoProvider: TorneNoProvider,
    private val stationDetailsProvider: StationDetailsProvider,
    private val configManager: ConfigManager,
    private val cmsStaticDataProvider: CmsStaticDataSource
) : StationDetailsDelegate {

    private val dateTimeUtil = DateTimeUtils()
    private val timeFormatter = DateTimeUtils.ISO_FORMAT

    /**
     * Holds one waiting callback set per CRS. A later fetch for the same CRS overwrites the entry,
     * and remove(crs, callbacks) only removes an entry that still holds the caller's own
     * callbacks.
     */
    private val pendingStationRequests = mutableMapOf<String, StationDetailsCallbacks>()
    private val logger = Logger("JourneyCalendarHelper")

    /**
     * Passes the response to the fetch waiting on this CRS; a CRS with no entry is ignored.
     */
    override fun onDetailsLoaded(crs: String, details: StationDetailsResponse) {
        pendingStationRequests[crs]?.let {
            it.onStationDetails().invoke(details)
        }
    }

    /**
     * Goes through onRetry, which fetchStationDetails wires to resume the waiting fetch with null,
     * so no second request is made here.
     */
    override fun onDetailsFailed(crs: String) {
        pendingStationRequests[crs]?.let {
            it.onRetry().invoke()
        }
    }

    /**
     * Returns null if the ticket response, transaction number, departure or arrival time, journey
     * legs or either template is missing. Missing station details only change the address text,
     * which falls back to display names.
     */
    suspend fun createJourneyCalendarEvent(
        journey: Journey,
        outbound: Boolean,
        collectionReference: String?,
        fulfilmentType: FulfilmentType
    ): JourneyEvent? {
        // Outbound uses getOutboundTicketResponse, otherwise getTicketResponse; the restrictions
        // below follow the same split.
        val ticketResponse =
            (if (outbound) syteRoResultsProvider.getOutboundTicketResponse() else syteRoResultsProvider.getTicketResponse())
                ?: return null

        val restrictions =
            if (outbound) torneNoProvider.getOutboundRestrictions() else torneNoProvider.getInboundRestrictions()
        val restrictionCode = restrictions?.restrictionCode

        val transactionNumber = evleTraDetailsProvider.transactionNumber ?: return null

        val departureMillis = journey.departureDateTime?.let {
            dateTimeUtil.parseToMillis(it).unixMillis
        } ?: return null

        val arrivalMillis = journey.arrivalDateTime?.let {
            dateTimeUtil.parseToMillis(it).unixMillis
        } ?: return null

        // The origin and destination lookups run one after another, each suspending until its
        // callback fires.
        val details = journey.origin.crs?.let { fetchStationDetails(it) }

        val unwrappedAddress = details?.let {
            // Turns HTML breaks in the CMS address into newlines, so "1 High St<br>York" becomes
            // two lines; the match is case-sensitive.
            it.location.addressLines.replace("<br>", "\n", false)
        }

        val destinationDetails = journey.destination.crs?.let { fetchStationDetails(it) }
        val unwrappedAddressDescription = destinationDetails?.let {
            it.location.addressLines.replace("<br>", "\n", false)
        }

        val journeyLegs = journey.journeyLegs ?: return null
        // True only if every leg has an operator whose isLner is true; one leg without an operator
        // makes it false, while an empty leg list gives true.
        val isLner = journeyLegs.all { it.trainOperator?.isLner() ?: false }
        // A TRIP leg missing either time is dropped, and the remaining leg blocks are separated by
        // a blank line.
        val descriptionTemplate = journeyLegs.mapNotNull { leg ->
            when (leg.type) {
                LegType.TRANSFER -> "Transfer from ${leg.origin.displayName} to ${leg.destination.displayName} by ${leg.mode}"
                LegType.TRIP -> {
                    val departureInstant = leg.departureDateTime ?: return@mapNotNull null
                    val departTime = timeFormatter.toDateFormat(departureInstant).format("HH:mm")
                    val arrivalInstant = leg.arrivalDateTime ?: return@mapNotNull null
                    val arrivalTime = timeFormatter.toDateFormat(arrivalInstant).format("HH:mm")
                    val operatedBy = leg.trainOperator?.name?.let { "\nOperated by $it" } ?: ""
                    "Departs $departTime ${leg.origin.displayName}\nArrives $arrivalTime ${leg.destination.displayName}$operatedBy"
                }
            }
        }.joinToString("\n\n")

        val reservationSettings = cmsStaticDataProvider.getStaticData().seatReservationSettings
        val suppressSeatingChanges = reservationSettings?.suppressSeatingDetailsAndChanges ?: false

        val calendarSettings = cmsStaticDataProvider.getStaticData().calendarSettings

        // Counts reserved seats not flagged isCountedPlace, with a null flag counted as a seat.
        // For example, legs with two seats and one seat, one of which is a counted place, give a
        // total of 2.
        val total = journeyLegs.sumOf {
            it.reservedSeats?.filterNot { it1 -> it1.isCountedPlace ?: false }?.size ?: 0
        }
        // Zero seats uses the CMS text or a default. Suppression shows only the count. Otherwise
        // there is one line per leg, and legs without reservedSeats are left out.
        val seatingReservationDescription = when {
            total == 0 -> {
                calendarSettings?.noSeatingReservedText ?: "No seating reserved"
            }

            suppressSeatingChanges -> {
                "$total Reserved Seat(s)"
            }

            else -> {
                journeyLegs.mapNotNull { leg ->
                    val seatsString = leg.reservedSeats
                        ?.filterValidSeats()
                        ?.joinToString(", ", transform = SeatKeyFunction)

                    val add = "${leg.origin.displayName} to ${leg.destination.displayName}"
                    seatsString?.let { "$add: $it." }
                }.joinToString("\n")
            }
        }

        // An ADVANCE ticket selects the fixed template set; any other category selects the
        // flexible one.
        val ticketTypeFixed =
            ticketResponse.ticketCategory == TicketCategory.ADVANCE
        val calendarTemplates = getCalendarTemplates(isLner, ticketTypeFixed)
        val processedSummary =
            calendarTemplates?.summary?.let { summary ->
                summary
                    .replace("[[ORIGINSTATION]]", journey.origin.displayName, false)
                    .replace("[[DESTINATIONSTATION]]", journey.destination.displayName, false)
            } ?: return null

        val descriptionFixed =
            ticketResponse.ticketCategory == TicketCategory.ADVANCE
        // Looks up the same template set again for the description, since descriptionFixed is
        // computed exactly like ticketTypeFixed.
        val descriptionTemplateFixed = getCalendarTemplates(isLner, descriptionFixed)
        // Fulfilment types outside the five listed log a warning and give a null template, so the
        // whole event becomes null.
        val template = descriptionTemplateFixed?.let {
            when (fulfilmentType) {
                FulfilmentType.TicketOnDeparture -> it.descriptionTicketOnDeparture
                FulfilmentType.SelfPrint -> it.descriptionSelfPrint
                FulfilmentType.CcstSpecialDelivery -> it.descriptionSpecialDelivery
                FulfilmentType.CcstNormal -> it.descriptionStandardPost
                FulfilmentType.Eticket -> it.descriptionETicket
                else -> {
                    logger.warn("${fulfilmentType.name} is not supported by the add to calendar functionality.")
                    null
                }
            }
        } ?: return null

        // The detailLink returned for this transaction number fills [[BOOKINGDETAILLINK]].
        val bookingDetails = configManager.getBookingDetails(transactionNumber)
        val bookingDetailLink = bookingDetails.detailLink
        val replaceOrigin =
            template.replace(
                "[[ORIGINSTATION]]",
                journey.origin.displayName,
                false
            )
        val replaceDestination = replaceOrigin.replace(
            "[[DESTINATIONSTATION]]",
            journey.destination.displayName,
            false
        )
        // A missing collection reference or restriction code becomes an empty string, and a
        // missing station address falls back to the station's display name.
        val replaceTicketRestrictionCode = replaceDestination
            .replace("[[TRANSACTIONREF]]", transactionNumber, false)
            .replace("[[BOOKINGDETAILLINK]]", bookingDetailLink, false)
            .replace("[[CTRREFERENCE]]", collectionReference ?: "", false)
            .replace("[[TICKETRESTRICTIONCODE]]", restrictionCode ?: "", false)
            .replace("[[ORIGINSTATIONADDRESS]]", unwrappedAddress ?: journey.origin.displayName, false)
            .replace(
                "[[DESTINATIONSTATIONADDRESS]]",
                unwrappedAddressDescription ?: journey.destination.displayName,
                false
            )
        // Itinerary and seat text are substituted after the other placeholders, so any placeholder
        // text inside them stays as written.
        val processedDescription = replaceTicketRestrictionCode
            .replace("[[ITINERARY]]", descriptionTemplate, false)
            .replace("[[SEATRESERVATIONS]]", seatingReservationDescription, false)
        // Coordinates come from the origin lookup only and are null if that lookup failed.
        val latitude = details?.location?.latitude
        val longitude = details?.location?.longitude
        val eventTitle = unwrappedAddress ?: journey.origin.displayName
        return JourneyEvent(
            processedSummary,
            processedDescription,
            latitude,
            longitude,
            eventTitle,
            departureMillis,
            arrivalMillis
        )
    }

    /**
     * For each journey the outbound event is added before the inbound one. Null results are
     * skipped, so the list can hold fewer events than there are journey directions.
     */
    suspend fun generateJourneyCalendarEvents(summary: PricingSummary): List<JourneyEvent> {
        val collectionReference = summary.fulfilment.collectionReference
        val mutableListOf = mutableListOf<JourneyEvent>()

        for (journey in summary.journeyDetails) {
            createJourneyCalendarEvent(
                journey.outbound,
                true,
                collectionReference,
                summary.fulfilment.fulfilmentType
            )?.let { mutableListOf.add(it) }

            journey.inbound?.let { inbound ->
                createJourneyCalendarEvent(
                    inbound,
                    false,
                    collectionReference,
                    summary.fulfilment.fulfilmentType
                )?.let { mutableListOf.add(it) }
            }
        }
        return mutableListOf
    }

    /**
     * Picks one of four template sets by operator and ticket flexibility; returns null when the
     * CMS data has no calendar settings.
     */
    fun getCalendarTemplates(
        isLner: Boolean,
        isTicketFixed: Boolean
    ): CalendarTemplates? {

        val calendarSettings = getCalendarSettings() ?: return null

        return if (isLner) {
            if (isTicketFixed) {
                calendarSettings.lnerFixed
            } else {
                calendarSettings.lnerFlexible
            }
        } else {
            if (isTicketFixed) {
                calendarSettings.nonLnerFixed
            } else {
                calendarSettings.nonLnerFlexible
            }
        }
    }

    private fun getCalendarSettings(): CalendarSettings? {
        return cmsStaticDataProvider.getStaticData().calendarSettings
    }

    // Suspends until the provider reports back through this delegate; resumes with null on failure.
    suspend fun fetchStationDetails(crs: String): StationDetailsResponse? {
        return suspendCancellableCoroutine { continuation ->
            lateinit var callbacks: StationDetailsCallbacks
            callbacks = StationDetailsCallbacksImpl(
                retryHandler = {
                    pendingStationRequests.remove(crs, callbacks)
                    continuation.resume(null, null)
                },
                stationDetailsHandler = { stationDetailsResponse ->
                    pendingStationRequests.remove(crs, callbacks)
                    continuation.resume(stationDetailsResponse, null)
                }
            )
            // The callbacks are registered before the request is sent, so a reply that arrives
            // during requestStationDetails still finds its entry.
            pendingStationRequests[crs] = callbacks
            continuation.invokeOnCancellation { pendingStationRequests.remove(crs, callbacks) }
            // This helper is passed as the delegate, which routes the reply to onDetailsLoaded or
            // onDetailsFailed.
            stationDetailsProvider.requestStationDetails(crs, this)
        }
    }
}
