/*
 * Holds one booked journey as a set of read-only values and answers questions about it, such as
 * whether its ticket is fulfilled and what its live departure and arrival times are. The two
 * live-time getters take part in the ObviVioTimes contract: each prefers an updated time string
 * from obviVioInformation, parses it on every read and otherwise returns the scheduled time.
 * Equality, hashing and the text form are written by hand rather than derived, and equals and
 * hashCode walk the same fields in the same order. A property added to the constructor must be
 * added to all three members, or equal journeys could hash differently and the text form would
 * omit it.
 */
package journey2

import core.model.JourneyTorneNo
import core.model.sytero.TicketClass
import core.model.shared.ChangeOfJourneyIneligibleReason
import journeyinfo2.ExtendedTalteNexToDisplay
import app.fulfilment.FulfilmentFormatter
import app.horizon.HorizonDisplayNotification
import app.booking.ui.ReservationKind
import app.time.TimeUtils as TimeInstant
import timeformat.TimeFormat
import timeparsing.TimeParsing

/**
 * A plain class rather than a data class, so there is no generated copy or component functions;
 * every constructor property is a read-only val, and the nullable ones are compared and hashed
 * with null treated as its own value.
 */
class Journey(
    val journeyNumber: Int,
    val utns: List<String>?,
    val transactionNumber: String,
    val collectionReference: String?,
    val day: String,
    val startTime: String?,
    val endTime: String?,
    val startStation: String,
    val startStationNlc: String?,
    val endStation: String,
    val endStationNlc: String?,
    val journeyDurationInformation: String,
    val journeyDirection: String?,
    val passengersInformation: String,
    val numberOfPassengers: Int,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val validityInformation: String?,
    val fulfilment: Int,
    val canHideJourney: Boolean,
    val showCheckInButton: Boolean,
    val isEligibleForCheckIn: Boolean,
    val isEligibleForChangeOfJourney: Boolean,
    val appleSerialNumbers: List<String>?,
    val googleJwt: String?,
    val googleObjectIds: List<String>?,
    val isOpenReturn: Boolean,
    val isMatched: Boolean,
    val journeyMatchId: String?,
    val obviVioInformation: ObviVioInformation?,
    val torneNo: JourneyTorneNo?,
    val ticketType: String?,
    val ticketName: String?,
    val legs: List<LegWithLiveInformation>?,
    val retailFormattedDuration: String,
    val departureDateTime: TimeInstant?,
    val arrivalDateTime: TimeInstant?,
    val shouldShowActionCards: Boolean,
    val actionCards: ActionCards,
    val shouldShowObviVioFallback: Boolean,
    val isActiveJourneyCard: Boolean,
    val ticketTypeBubbleText: String?,
    val isBidirectional: Boolean,
    val railcards: List<String>?,
    val horizonJourneyStatus: Int,
    val horizonDisplayNotification: HorizonDisplayNotification?,
    val missedTrainTicketType: Int,
    val viewBookingTransactionNumber: String,
    val ticketClass: TicketClass,
    val fareInPennies: Int?,
    val ticketNumbers: List<Int>?,
    val journeySignature: String?,
    val fareSignature: String?,
    val changeOfJourneyIneligibleReasons: Set<ChangeOfJourneyIneligibleReason>?,
    val isEligibleForWaiveDeltaFare: Boolean?,
    val cojOriginalTransactionNumber: String?,
    val totalPricePaid: Int?,
    val flexWindowStart: TimeInstant?,
    val flexWindowEnd: TimeInstant?,
    val isThirdPartyImport: Boolean,
    val flexiAvailableServices: List<ExtendedTalteNexToDisplay>?,
    val hasSytano: Boolean,
    val reservationType: ReservationKind?
) : ObviVioTimes {
    // These three are fixed values that no constructor argument can change, so every instance
    // holds the same empty string and two falses; they still appear in equals, hashCode and
    // toString but can never make two journeys differ.
    val trainInformation: String = ""
    val canViewTicket: Boolean = false
    val shouldShowMissedTrainActionCard: Boolean = false

    // Fulfilment code 1 always counts; code 4 only when the journey has e-tickets
    val isTicketFulfilled: Boolean
        get() = fulfilment == 1 || (hasSytano && fulfilment == 4)

    // Prefers the live arrival time from obviVioInformation and falls back to the scheduled
    // arrivalDateTime. The result is null when neither is present.
    override val liveArrivalTimeWithFallback: TimeInstant?
        get() {
            val arrivalTime = obviVioInformation?.updatedArrivalDateTime
            if (arrivalTime != null) {
                // The string is parsed with TimeFormat.DEFAULT on every read and nothing is
                // cached, so two reads parse twice; once an updated string is present, the
                // scheduled arrivalDateTime is not consulted.
                return TimeParsing.parse(TimeFormat.DEFAULT, arrivalTime)
            }
            return arrivalDateTime
        }

    // Follows the same rule as the arrival getter: updatedDepartureDateTime, when present, is
    // parsed on each read, otherwise the scheduled departureDateTime is returned, and the result
    // is null when both are absent.
    override val liveDepartureTimeWithFallback: TimeInstant?
        get() {
            val departureTime = obviVioInformation?.updatedDepartureDateTime
            if (departureTime != null) {
                return TimeParsing.parse(TimeFormat.DEFAULT, departureTime)
            }
            return departureDateTime
        }

    // Returns false at the first field that differs, so cheap comparisons placed early end the
    // check sooner; the order does not change the result.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Kotlin classes are final by default, so this check admits only Journey instances and the
        // smart cast lets the lines below read other's fields directly.
        if (other !is Journey) return false

        if (journeyNumber != other.journeyNumber) return false
        // Nullable lists are compared with ==, which is List.equals: same size and equal elements
        // in the same order, while null equals only null.
        if (utns != other.utns) return false
        if (transactionNumber != other.transactionNumber) return false
        if (collectionReference != other.collectionReference) return false
        if (day != other.day) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (startStation != other.startStation) return false
        if (startStationNlc != other.startStationNlc) return false
        if (endStation != other.endStation) return false
        if (endStationNlc != other.endStationNlc) return false
        // trainInformation is the same constant empty string on every instance, so this line never
        // returns false.
        if (trainInformation != other.trainInformation) return false
        if (journeyDurationInformation != other.journeyDurationInformation) return false
        if (journeyDirection != other.journeyDirection) return false
        if (passengersInformation != other.passengersInformation) return false
        if (numberOfPassengers != other.numberOfPassengers) return false
        if (numberOfAdults != other.numberOfAdults) return false
        if (numberOfChildren != other.numberOfChildren) return false
        if (validityInformation != other.validityInformation) return false
        if (canViewTicket != other.canViewTicket) return false
        if (fulfilment != other.fulfilment) return false
        if (canHideJourney != other.canHideJourney) return false
        if (showCheckInButton != other.showCheckInButton) return false
        if (isEligibleForCheckIn != other.isEligibleForCheckIn) return false
        if (isEligibleForChangeOfJourney != other.isEligibleForChangeOfJourney) return false
        if (appleSerialNumbers != other.appleSerialNumbers) return false
        if (googleJwt != other.googleJwt) return false
        if (googleObjectIds != other.googleObjectIds) return false
        if (isOpenReturn != other.isOpenReturn) return false
        if (isMatched != other.isMatched) return false
        if (journeyMatchId != other.journeyMatchId) return false
        // obviVioInformation is compared through its own equals; because the live-time getters
        // read only it and the scheduled times, equal journeys also give equal live times.
        if (obviVioInformation != other.obviVioInformation) return false
        if (torneNo != other.torneNo) return false
        if (ticketType != other.ticketType) return false
        if (ticketName != other.ticketName) return false
        if (legs != other.legs) return false
        if (retailFormattedDuration != other.retailFormattedDuration) return false
        if (departureDateTime != other.departureDateTime) return false
        if (arrivalDateTime != other.arrivalDateTime) return false
        if (shouldShowActionCards != other.shouldShowActionCards) return false
        if (actionCards != other.actionCards) return false
        if (shouldShowObviVioFallback != other.shouldShowObviVioFallback) return false
        if (isActiveJourneyCard != other.isActiveJourneyCard) return false
        if (shouldShowMissedTrainActionCard != other.shouldShowMissedTrainActionCard) return false
        if (ticketTypeBubbleText != other.ticketTypeBubbleText) return false
        if (isBidirectional != other.isBidirectional) return false
        if (railcards != other.railcards) return false
        if (horizonJourneyStatus != other.horizonJourneyStatus) return false
        if (horizonDisplayNotification != other.horizonDisplayNotification) return false
        if (missedTrainTicketType != other.missedTrainTicketType) return false
        if (viewBookingTransactionNumber != other.viewBookingTransactionNumber) return false
        if (ticketClass != other.ticketClass) return false
        if (fareInPennies != other.fareInPennies) return false
        if (ticketNumbers != other.ticketNumbers) return false
        if (journeySignature != other.journeySignature) return false
        if (fareSignature != other.fareSignature) return false
        // Sets compare by membership, so the same reasons in any iteration order count as equal.
        if (changeOfJourneyIneligibleReasons != other.changeOfJourneyIneligibleReasons) return false
        if (isEligibleForWaiveDeltaFare != other.isEligibleForWaiveDeltaFare) return false
        if (cojOriginalTransactionNumber != other.cojOriginalTransactionNumber) return false
        if (totalPricePaid != other.totalPricePaid) return false
        if (flexWindowStart != other.flexWindowStart) return false
        if (flexWindowEnd != other.flexWindowEnd) return false
        if (isThirdPartyImport != other.isThirdPartyImport) return false
        if (flexiAvailableServices != other.flexiAvailableServices) return false
        if (hasSytano != other.hasSytano) return false
        if (reservationType != other.reservationType) return false

        // Reached only when every field above matched.
        return true
    }

    // Builds the usual 31-multiplier hash over the same fields that equals compares, so equal
    // journeys always give equal hashes. For example, journeyNumber 7 and utns null give 7 after
    // the first line and 31 * 7 + 0 = 217 after the second.
    override fun hashCode(): Int {
        // The seed is the journey number itself, since Int.hashCode returns the value.
        var result = journeyNumber.hashCode()
        result = 31 * result + (utns?.hashCode() ?: 0)
        result = 31 * result + transactionNumber.hashCode()
        result = 31 * result + (collectionReference?.hashCode() ?: 0)
        result = 31 * result + day.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + startStation.hashCode()
        result = 31 * result + (startStationNlc?.hashCode() ?: 0)
        result = 31 * result + endStation.hashCode()
        result = 31 * result + (endStationNlc?.hashCode() ?: 0)
        result = 31 * result + trainInformation.hashCode()
        result = 31 * result + journeyDurationInformation.hashCode()
        result = 31 * result + (journeyDirection?.hashCode() ?: 0)
        result = 31 * result + passengersInformation.hashCode()
        result = 31 * result + numberOfPassengers.hashCode()
        result = 31 * result + numberOfAdults.hashCode()
        result = 31 * result + numberOfChildren.hashCode()
        result = 31 * result + (validityInformation?.hashCode() ?: 0)
        // Non-null Booleans add 1 for true and 0 for false, which keeps the hash consistent with
        // the Boolean comparisons in equals.
        result = 31 * result + (if (canViewTicket) 1 else 0)
        // fulfilment is an Int code, hashed and compared by its raw value.
        result = 31 * result + fulfilment.hashCode()
        result = 31 * result + (if (canHideJourney) 1 else 0)
        result = 31 * result + (if (showCheckInButton) 1 else 0)
        result = 31 * result + (if (isEligibleForCheckIn) 1 else 0)
        result = 31 * result + (if (isEligibleForChangeOfJourney) 1 else 0)
        result = 31 * result + (appleSerialNumbers?.hashCode() ?: 0)
        result = 31 * result + (googleJwt?.hashCode() ?: 0)
        result = 31 * result + (googleObjectIds?.hashCode() ?: 0)
        result = 31 * result + (if (isOpenReturn) 1 else 0)
        result = 31 * result + (if (isMatched) 1 else 0)
        result = 31 * result + (journeyMatchId?.hashCode() ?: 0)
        result = 31 * result + (obviVioInformation?.hashCode() ?: 0)
        result = 31 * result + (torneNo?.hashCode() ?: 0)
        result = 31 * result + (ticketType?.hashCode() ?: 0)
        result = 31 * result + (ticketName?.hashCode() ?: 0)
        result = 31 * result + (legs?.hashCode() ?: 0)
        result = 31 * result + retailFormattedDuration.hashCode()
        result = 31 * result + (departureDateTime?.hashCode() ?: 0)
        result = 31 * result + (arrivalDateTime?.hashCode() ?: 0)
        result = 31 * result + (if (shouldShowActionCards) 1 else 0)
        result = 31 * result + actionCards.hashCode()
        result = 31 * result + (if (shouldShowObviVioFallback) 1 else 0)
        result = 31 * result + (if (isActiveJourneyCard) 1 else 0)
        result = 31 * result + (if (shouldShowMissedTrainActionCard) 1 else 0)
        result = 31 * result + (ticketTypeBubbleText?.hashCode() ?: 0)
        result = 31 * result + (if (isBidirectional) 1 else 0)
        result = 31 * result + (railcards?.hashCode() ?: 0)
        // 0 stands for an absent status or ticket type
        result = 31 * result + (if (horizonJourneyStatus == 0) 0 else horizonJourneyStatus.hashCode())
        result = 31 * result + (horizonDisplayNotification?.hashCode() ?: 0)
        // Int.hashCode returns the value itself, so the 0 branch and the hashCode branch agree and
        // the hash stays consistent with the raw comparison in equals.
        result = 31 * result + (if (missedTrainTicketType == 0) 0 else missedTrainTicketType.hashCode())
        result = 31 * result + viewBookingTransactionNumber.hashCode()
        result = 31 * result + ticketClass.hashCode()
        result = 31 * result + (fareInPennies?.hashCode() ?: 0)
        result = 31 * result + (ticketNumbers?.hashCode() ?: 0)
        result = 31 * result + (journeySignature?.hashCode() ?: 0)
        result = 31 * result + (fareSignature?.hashCode() ?: 0)
        result = 31 * result + (changeOfJourneyIneligibleReasons?.hashCode() ?: 0)
        // This nullable Boolean is hashed through Boolean.hashCode, which on the JVM yields 1231
        // for true and 1237 for false, unlike the 1 and 0 used for the non-null flags; null adds
        // 0.
        result = 31 * result + (isEligibleForWaiveDeltaFare?.hashCode() ?: 0)
        result = 31 * result + (cojOriginalTransactionNumber?.hashCode() ?: 0)
        result = 31 * result + (totalPricePaid?.hashCode() ?: 0)
        result = 31 * result + (flexWindowStart?.hashCode() ?: 0)
        result = 31 * result + (flexWindowEnd?.hashCode() ?: 0)
        result = 31 * result + (if (isThirdPartyImport) 1 else 0)
        result = 31 * result + (flexiAvailableServices?.hashCode() ?: 0)
        result = 31 * result + (if (hasSytano) 1 else 0)
        result = 31 * result + (reservationType?.hashCode() ?: 0)
        // Int arithmetic wraps on overflow with no error, so long chains of multiplications such
        // as this one can give negative results, which is valid for a hash.
        return result
    }

    // Builds the text from consecutive raw string literals joined with +, in which templates such
    // as $journeyNumber are still filled in. Unlike equals and hashCode, fulfilment is shown
    // through FulfilmentFormatter.nameOf instead of its raw Int, and googleJwt appears under the
    // label googleJWT. Null properties print as the word null, and lists and sets use their own
    // toString. The fixed trainInformation, canViewTicket and shouldShowMissedTrainActionCard
    // values are included as well.
    override fun toString(): String {
        return """Journey(journeyNumber=$journeyNumber, utns=$utns, transactionNumber=$transactionNumber, """ +
                """collectionReference=$collectionReference, day=$day, startTime=$startTime, """ +
                """endTime=$endTime, startStation=$startStation, startStationNlc=$startStationNlc, """ +
                """endStation=$endStation, endStationNlc=$endStationNlc, trainInformation=$trainInformation, """ +
                """journeyDurationInformation=$journeyDurationInformation, journeyDirection=$journeyDirection, """ +
                """passengersInformation=$passengersInformation, numberOfPassengers=$numberOfPassengers, """ +
                """numberOfAdults=$numberOfAdults, numberOfChildren=$numberOfChildren, validityInformation=$validityInformation, """ +
                """canViewTicket=$canViewTicket, fulfilment=${FulfilmentFormatter.nameOf(fulfilment)}, """ +
                """canHideJourney=$canHideJourney, showCheckInButton=$showCheckInButton, isEligibleForCheckIn=$isEligibleForCheckIn, """ +
                """isEligibleForChangeOfJourney=$isEligibleForChangeOfJourney, appleSerialNumbers=$appleSerialNumbers, """ +
                """googleJWT=$googleJwt, googleObjectIds=$googleObjectIds, isOpenReturn=$isOpenReturn, """ +
                """isMatched=$isMatched, journeyMatchId=$journeyMatchId, obviVioInformation=$obviVioInformation, """ +
                """torneNo=$torneNo, ticketType=$ticketType, ticketName=$ticketName, """ +
                """legs=$legs, retailFormattedDuration=$retailFormattedDuration, """ +
                """departureDateTime=$departureDateTime, arrivalDateTime=$arrivalDateTime, """ +
                """shouldShowActionCards=$shouldShowActionCards, actionCards=$actionCards, """ +
                """shouldShowObviVioFallback=$shouldShowObviVioFallback, isActiveJourneyCard=$isActiveJourneyCard, """ +
                """shouldShowMissedTrainActionCard=$shouldShowMissedTrainActionCard, ticketTypeBubbleText=$ticketTypeBubbleText, """ +
                """isBidirectional=$isBidirectional, railcards=$railcards, """ +
                """horizonJourneyStatus=$horizonJourneyStatus, """ +
                """horizonDisplayNotification=$horizonDisplayNotification, """ +
                """missedTrainTicketType=$missedTrainTicketType, """ +
                """viewBookingTransactionNumber=$viewBookingTransactionNumber, ticketClass=$ticketClass, fareInPennies=$fareInPennies, """ +
                """ticketNumbers=$ticketNumbers, journeySignature=$journeySignature, fareSignature=$fareSignature, """ +
                """changeOfJourneyIneligibleReasons=$changeOfJourneyIneligibleReasons, """ +
                """isEligibleForWaiveDeltaFare=$isEligibleForWaiveDeltaFare, """ +
                """cojOriginalTransactionNumber=$cojOriginalTransactionNumber, totalPricePaid=$totalPricePaid, """ +
                """flexWindowStart=$flexWindowStart, flexWindowEnd=$flexWindowEnd, """ +
                """isThirdPartyImport=$isThirdPartyImport, flexiAvailableServices=$flexiAvailableServices, """ +
                """hasSytano=$hasSytano, reservationType=$reservationType)"""
    }
}
