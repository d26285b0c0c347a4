/*
 * Converts PlusBus, train and supplement details into the shared ETicket model. Each mapping turns
 * the source format code into a number, logging a warning and using 7 when the code is not
 * recognised, then builds header, optional subtitle, body title and body fields. Only the train
 * mapping changes layout by format. The class keeps no state beyond its logger, so calls may come
 * in any order.
 */
package app.tickets

import app.booking.Logger
import app.booking.ui.ReservationKind
import core.model.PlusBusETicketDetails
import core.model.SupplementETicketDetails
import core.model.TrainETicketDetails

class ETicketDetailsMapperImpl : ETicketDetailsMapper {
    private val logger = Logger("ETicketDetailsMapper")

    /**
     * Only code D04 gives format 4; the header is the adult-or-child text, and the title carries
     * just the fare destination.
     */
    override fun mapPlusBus(plusBusETicketDetails: PlusBusETicketDetails): ETicket {
        val format = when (plusBusETicketDetails.format) {
            "D04" -> 4
            else -> 7
        }
        // Any other code, for example D01, falls through to 7 and is logged, but mapping still
        // continues.
        if (format == 7) {
            logger.warn("PlusBus ticket format is incorrect: ${plusBusETicketDetails.format}")
        }

        val header = plusBusETicketDetails.adultOrChild
        val garvoria = plusBusETicketDetails.garvoria
        // A "-" garvoria counts as no garvoria, the same as null or empty.
        val headerSubtitle = if (!garvoria.isNullOrEmpty() && garvoria != "-") {
            // Garvoria "X" gives title "X" and screen-reader text "Garvoria X".
            ETicketHeaderSubtitle(
                title = garvoria,
                contentDescription = "Garvoria $garvoria",
            )
        } else {
            null
        }

        // ETicketBody has no defaults, so every unused field is passed as null by name; the start
        // date goes to validOn in the advance group while the ticket type sits in the non-advance
        // group.
        val body = ETicketBody(
            // Non-advance:
            nonAdvanceTicketType = plusBusETicketDetails.ticketType,
            nonAdvanceRoute = null,
            supplementType = null,
            validFrom = null,
            validUntil = null,
            expires = null,

            // Advance
            validOn = plusBusETicketDetails.validityStartDate,
            departureTime = null,
            coachAndSeat = null,
            advanceTicketType = null,
            advanceRoute = null,

            // Both:
            direction = null,
        )

        val bodyTitle = ETicketBodyTitle(
            fareDestinationLocation = plusBusETicketDetails.fareDestinationLocation,
        )

        // PlusBus tickets set no direction and no standalone reservation kind.
        return ETicket(
            format = format,
            headerTitle = header,
            headerSubtitle = headerSubtitle,
            bodyTitle = bodyTitle,
            bodyFields = body,
            barcode = plusBusETicketDetails.barcode,
            utn = plusBusETicketDetails.utn,
            direction = null,
            standaloneReservationType = null,
        )
    }

    /**
     * The only mapping whose layout depends on format and the only one that can set a standalone
     * reservation kind.
     */
    override fun mapTrain(eTicketDetails: TrainETicketDetails): ETicket {
        // For example D10 gives 5 and D11 gives 6; D03 and D04, accepted by the other mappings,
        // give 7 here.
        val format = when (eTicketDetails.format) {
            "D01" -> 1
            "D02" -> 2
            "D10" -> 5
            "D11" -> 6
            else -> 7
        }
        if (format == 7) {
            logger.warn("Unknown eTicket format received: ${eTicketDetails.format}")
        }

        // Exact, case-sensitive matches, so "seat reservation" in lower case gives no reservation
        // kind.
        val isBikeReservation = eTicketDetails.ticketType == "Cycle Reservation"
        val isSeatReservation = eTicketDetails.ticketType == "Seat Reservation"
        val standaloneReservationType = when {
            isBikeReservation -> ReservationKind.BIKE_RESERVATION
            isSeatReservation -> ReservationKind.SEAT_RESERVATION
            else -> null
        }

        // The passenger name falls back to adult-or-child only when it is null; an empty name is
        // used as is.
        val header = if (format == 2) {
            eTicketDetails.passengerName ?: eTicketDetails.adultOrChild
        } else {
            eTicketDetails.adultOrChild
        }
        // Nulls become empty strings, so the checks below need only isNotEmpty.
        val garvoria = eTicketDetails.garvoria.orEmpty()
        val photocardId = eTicketDetails.photocardId.orEmpty()
        // Order matters: the combined case must come first. For example, garvoria "X" and
        // photocard "123" give the title "X\nPhotocard 123". A "-" garvoria is skipped, but a
        // photocard alone still shows.
        val headerSubtitle = when {
            garvoria.isNotEmpty() && garvoria != "-" && photocardId.isNotEmpty() -> ETicketHeaderSubtitle(
                title = "$garvoria\nPhotocard $photocardId",
                contentDescription = "Garvoria $garvoria Photocard $photocardId",
            )

            garvoria.isNotEmpty() && garvoria != "-" -> ETicketHeaderSubtitle(
                title = garvoria,
                contentDescription = "Garvoria $garvoria",
            )

            // Reached when garvoria is empty or "-": garvoria "-" with photocard "123" gives
            // "Photocard 123".
            photocardId.isNotEmpty() -> ETicketHeaderSubtitle(
                title = "Photocard $photocardId",
                contentDescription = "Photocard $photocardId",
            )

            else -> null
        }

        // Format 2 joins origin and destination with an em dash, every other format with "to".
        val connector = if (format == 2) "—" else "to"

        // isAdvance is true only for format 2, which moves ticket type and route into the advance
        // fields and shows validFrom as validOn; validUntil, expires and departure time pass
        // through for every format.
        val body = ETicketBody(
            // Non-advance:
            nonAdvanceTicketType = if (format.isAdvance()) null else eTicketDetails.ticketType,
            nonAdvanceRoute = if (format.isAdvance()) null else eTicketDetails.route,
            supplementType = null,
            validFrom = if (format.isAdvance()) null else eTicketDetails.validFrom,
            validUntil = eTicketDetails.validUntil,
            expires = eTicketDetails.expires,

            // Advance:
            validOn = if (format.isAdvance()) eTicketDetails.validFrom else null,
            departureTime = eTicketDetails.departureTime,
            coachAndSeat = if (eTicketDetails.coach.isNullOrEmpty() ||
                eTicketDetails.seat.isNullOrEmpty()
            ) {
                // Both coach and seat must be non-empty; coach "C" and seat "12" give "Coach C,
                // Seat 12", a coach without a seat gives null.
                null
            } else {
                "Coach ${eTicketDetails.coach}, Seat ${eTicketDetails.seat}"
            },
            advanceTicketType = if (format.isAdvance()) eTicketDetails.ticketType else null,
            advanceRoute = if (format.isAdvance()) eTicketDetails.route else null,

            // Both:
            direction = null,
        )

        val bodyTitle = ETicketBodyTitle(
            originStation = eTicketDetails.origin,
            destinationStation = eTicketDetails.destination,
            connector = connector,
            fareDestinationLocation = null,
            travelReference = null,
        )

        // The train direction goes on the ticket itself, while the body direction stays null.
        return ETicket(
            format = format,
            headerTitle = header,
            headerSubtitle = headerSubtitle,
            bodyTitle = bodyTitle,
            bodyFields = body,
            barcode = eTicketDetails.barcode,
            utn = eTicketDetails.utn,
            direction = eTicketDetails.direction,
            standaloneReservationType = standaloneReservationType,
        )
    }

    /**
     * Only D03 gives format 3; direction is set both in the body and on the ticket.
     */
    override fun mapSupplement(supplementETicketDetails: SupplementETicketDetails): ETicket {
        val format = when (supplementETicketDetails.format) {
            "D03" -> 3
            else -> 7
        }
        if (format == 7) {
            logger.warn("Supplement ticket format is incorrect: ${supplementETicketDetails.format}")
        }

        // Supplements have a fixed header and never a garvoria or photocard subtitle.
        val header = "SUPPLEMENT"

        // The supplement type has its own slot; the validity start date goes to validOn as in the
        // PlusBus mapping.
        val body = ETicketBody(
            // Non-advance:
            nonAdvanceTicketType = null,
            nonAdvanceRoute = null,
            supplementType = supplementETicketDetails.supplementType,
            validFrom = null,
            validUntil = null,
            expires = null,

            // Advance
            validOn = supplementETicketDetails.validityStartDate,
            departureTime = null,
            coachAndSeat = null,
            advanceTicketType = null,
            advanceRoute = null,

            // Both:
            direction = supplementETicketDetails.direction,
        )

        // Only the travel ticket reference is set, leaving stations and connector null.
        val bodyTitle = ETicketBodyTitle(
            travelReference = supplementETicketDetails.travelTicketReference,
        )

        return ETicket(
            format = format,
            headerTitle = header,
            headerSubtitle = null,
            bodyTitle = bodyTitle,
            bodyFields = body,
            barcode = supplementETicketDetails.barcode,
            utn = supplementETicketDetails.utn,
            direction = supplementETicketDetails.direction,
            standaloneReservationType = null,
        )
    }
}

/** Format 2 (D02) is the advance ticket layout: a named passenger, valid on one date. */
private fun Int.isAdvance(): Boolean = this == 2
