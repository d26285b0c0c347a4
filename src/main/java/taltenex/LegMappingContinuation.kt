/*
 * Turns a list of booking legs into display leg models, emitted lazily as a sequence in input
 * order. Each leg becomes a trip or transfer model. A synthetic change leg is inserted wherever
 * two trips follow each other directly. Times and durations are formatted by JourneyFormatter, and
 * seat summaries come from the presenter's journeyMapper.
 */
package taltenex

import core.model.sytero.JourneyStatus
import core.model.sytero.TicketClass
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.model.shared.LegType
import app.booking3.JourneyFormatter
import time.TimeConstants

fun TalteNexPresenter.mapLegsWithChangeTransferLegBetweenTrips(legs: List<Leg>): Sequence<JourneyLegInformation> {
    // The sequence is lazy, so this mapping runs again on every iteration.
    return sequence {
        // legIndex is used only to look at the following leg; for the last leg getOrNull returns
        // null, so nothing is appended after it.
        legs.forEachIndexed { legIndex, leg ->
            val journeyLegInformation = when (leg.type) {
                LegType.TRANSFER -> JourneyTransferLegInformation(
                    legId = leg.legId,
                    originStation = leg.origin.displayName,
                    destinationStation = leg.destination.displayName,
                    transferText = when (leg.mode) {
                        // Underground transfers get their own wording; every other transfer mode
                        // uses the generic "Transfer from" text.
                        LegTravelMode.UNDERGROUND -> "Underground from ${leg.origin.displayName} to ${leg.destination.displayName}"
                        else -> "Transfer from ${leg.origin.displayName} to ${leg.destination.displayName}"
                    },
                    mode = leg.mode,
                    duration = JourneyFormatter.formatDuration(TimeConstants.fromMinutes(leg.durationInMinutes))
                )
                // Missing scheduled or real-time timestamps become "-" rather than null, and a
                // missing status becomes NORMAL. The seat summary is always built for STANDARD
                // class with null as its third argument.
                LegType.TRIP -> JourneyTripLegInformation(
                    legId = leg.legId,
                    originStation = leg.origin.displayName,
                    departureTime = leg.departureDateTime?.let { JourneyFormatter.formatTimeString(it) } ?: "-",
                    destinationStation = leg.destination.displayName,
                    arrivalTime = leg.arrivalDateTime?.let { JourneyFormatter.formatTimeString(it) } ?: "-",
                    duration = JourneyFormatter.formatDuration(TimeConstants.fromMinutes(leg.durationInMinutes)),
                    mode = leg.mode,
                    trainOperator = leg.trainOperator,
                    facilities = leg.trainFacilities ?: emptyList(),
                    additionalFacilitiesInformation = leg.additionalFacilitiesInformation,
                    departureRealTime = leg.departureRealTime?.let { JourneyFormatter.formatTimeString(it) } ?: "-",
                    arrivalRealTime = leg.arrivalRealTime?.let { JourneyFormatter.formatTimeString(it) } ?: "-",
                    status = leg.status ?: JourneyStatus.NORMAL,
                    reservedSeats = leg.reservedSeats ?: emptyList(),
                    reservationText = journeyMapper.buildSeatSummary(
                        leg.reservedSeats ?: emptyList(),
                        leg.isLner,
                        null,
                        TicketClass.STANDARD
                    ),
                    liveLegInformation = null,
                    trainInformation = leg.trainInformation,
                    evreFenOption = leg.evreFenOption,
                    evreFenOptionDetails = leg.evreFenOptionDetails
                )
            }
            yield(journeyLegInformation)
            val nextLeg = legs.getOrNull(legIndex + 1)
            // Two consecutive trips get a change leg between them
            if (leg.type == LegType.TRIP && nextLeg?.type == LegType.TRIP) {
                // Example: TRIP A→B, TRIP B→C, TRANSFER yields trip A→B, "Change at B", trip B→C,
                // transfer; a trip followed by a transfer gets no change leg. Every inserted
                // change leg shares the legId "CHANGE". Its duration prefers real-time arrival and
                // departure over scheduled ones, and it is null unless both scheduled times exist.
                yield(
                    JourneyTransferLegInformation(
                        legId = "CHANGE",
                        originStation = leg.destination.displayName,
                        destinationStation = nextLeg.origin.displayName,
                        transferText = "Change at ${leg.destination.displayName}",
                        mode = LegTravelMode.CHANGE,
                        duration = if (leg.arrivalDateTime != null && nextLeg.departureDateTime != null) JourneyFormatter.formatDurationBetween(
                            leg.arrivalRealTime
                                ?: leg.arrivalDateTime!!,
                            nextLeg.departureRealTime ?: nextLeg.departureDateTime!!
                        ) else null
                    )
                )
            }
        }
    }
}
