/*
 * Holds one journey as the journey info screen shows it: stations, planned and real times, status,
 * fulfilment code, collection and booking details, flex window and flexible alternatives.
 * Equality, hashing and the string form are written by hand over all twenty fields in declaration
 * order. Two journeys are equal only when every field matches, with nested objects and the list
 * compared through their own equals. Null fields hash as 0, and booleans hash as 1 or 0. The
 * string form shows fulfilment through FulfilmentFormatter.nameOf, while equals and hashCode use
 * the raw Int.
 */
package taltenex

import app.fulfilment.FulfilmentFormatter
import core.model.sytero.JourneyStatus
import journeyinfo2.ExtendedTalteNexToDisplay
import journey2.ObviVioInformation

/**
 * Only departureTime, arrivalTime, collectionReference, obviVioInformation, bookingDetails, the
 * two flex window bounds and flexiAvailableServices may be null. Every other field, including both
 * real-time strings, is required.
 */
class TalteNex(
    val date: String,
    val originStation: String,
    val departureTime: String?,
    val destinationStation: String,
    val arrivalTime: String?,
    val duration: String,
    val changeInformation: String,
    val departureRealTime: String,
    val arrivalRealTime: String,
    val status: JourneyStatus,
    val isOvertaken: Boolean,
    val fulfilment: Int,
    val collectionReference: String?,
    val obviVioInformation: ObviVioInformation?,
    val bookingDetails: BookingDisplayDetails?,
    val flexWindowStart: String?,
    val flexWindowEnd: String?,
    val isThirdPartyImport: Boolean,
    val isCancelled: Boolean,
    val flexiAvailableServices: List<ExtendedTalteNexToDisplay>?
) {

    override fun equals(obj: Any?): Boolean {
        // The same instance is equal at once, without comparing any fields.
        if (this === obj) {
            return true
        } else {
            // Fields are compared in declaration order and the first mismatch returns false; any
            // argument that is not a TalteNex, including null, is unequal.
            return if (obj !is TalteNex) false else if (this.date != obj.date) {
                false
            } else if (this.originStation != obj.originStation) {
                false
            } else if (this.departureTime != obj.departureTime) {
                false
            } else if (this.destinationStation != obj.destinationStation) {
                false
            } else if (this.arrivalTime != obj.arrivalTime) {
                false
            } else if (this.duration != obj.duration) {
                false
            } else if (this.changeInformation != obj.changeInformation) {
                false
            } else if (this.departureRealTime != obj.departureRealTime) {
                false
            } else if (this.arrivalRealTime != obj.arrivalRealTime) {
                false
            } else if (this.status != obj.status) {
                false
            } else if (this.isOvertaken != obj.isOvertaken) {
                false
            } else if (this.fulfilment != obj.fulfilment) {
                false
            } else if (this.collectionReference != obj.collectionReference) {
                false
            } else if (this.obviVioInformation != obj.obviVioInformation) {
                false
            } else if (this.bookingDetails != obj.bookingDetails) {
                false
            } else if (this.flexWindowStart != obj.flexWindowStart) {
                false
            } else if (this.flexWindowEnd != obj.flexWindowEnd) {
                false
            } else if (this.isThirdPartyImport != obj.isThirdPartyImport) {
                false
            } else if (this.isCancelled != obj.isCancelled) {
                false
            } else {
                // The final list comparison is the result itself. List equality checks elements in
                // order, so the same services in another order are unequal, and a null list equals
                // only another null list.
                this.flexiAvailableServices == obj.flexiAvailableServices
            }
        }
    }

    /**
     * The fold uses multiplier 31 over the fields in the same order as equals, so equal journeys
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = this.date.hashCode()
        // If date hashed to 1 and originStation to 2, result here would be 1·31+2 = 33.
        result = result * 31 + this.originStation.hashCode()
        // A null departureTime adds 0, so with the example above result becomes 33·31+0 = 1023.
        result = result * 31 + (if (this.departureTime != null) this.departureTime.hashCode() else 0)
        result = result * 31 + this.destinationStation.hashCode()
        result = result * 31 + (if (this.arrivalTime != null) this.arrivalTime.hashCode() else 0)
        result = result * 31 + this.duration.hashCode()
        result = result * 31 + this.changeInformation.hashCode()
        result = result * 31 + this.departureRealTime.hashCode()
        result = result * 31 + this.arrivalRealTime.hashCode()
        result = result * 31 + this.status.hashCode()
        // Booleans add 1 for true and 0 for false rather than calling hashCode.
        result = result * 31 + (if (this.isOvertaken) 1 else 0)
        // fulfilment is an Int hashed through its own hashCode, except that 0 contributes 0
        // directly.
        result = result * 31 + (if (this.fulfilment == 0) 0 else this.fulfilment.hashCode())
        result = result * 31 + (if (this.collectionReference != null) this.collectionReference.hashCode() else 0)
        // Nested objects contribute their own hashCode, which must agree with their equals for
        // this hash to stay consistent.
        result = result * 31 + (if (this.obviVioInformation != null) this.obviVioInformation.hashCode() else 0)
        result = result * 31 + (if (this.bookingDetails != null) this.bookingDetails.hashCode() else 0)
        result = result * 31 + (if (this.flexWindowStart != null) this.flexWindowStart.hashCode() else 0)
        result = result * 31 + (if (this.flexWindowEnd != null) this.flexWindowEnd.hashCode() else 0)
        result = result * 31 + (if (this.isThirdPartyImport) 1 else 0)
        result = result * 31 + (if (this.isCancelled) 1 else 0)
        // The last field is folded into the return value; a null list adds 0, and a non-null
        // list's hash depends on element order.
        return result * 31 + (if (this.flexiAvailableServices != null) this.flexiAvailableServices.hashCode() else 0)
    }

    /**
     * Builds TalteNex(date=…, …, flexiAvailableServices=…) in field order. Null fields print as
     * the text null, and nested objects print through their own toString.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("TalteNex(")
        builder.append("date=")
        builder.append(this.date)
        builder.append(", originStation=")
        builder.append(this.originStation)
        builder.append(", departureTime=")
        builder.append(this.departureTime)
        builder.append(", destinationStation=")
        builder.append(this.destinationStation)
        builder.append(", arrivalTime=")
        builder.append(this.arrivalTime)
        builder.append(", duration=")
        builder.append(this.duration)
        builder.append(", changeInformation=")
        builder.append(this.changeInformation)
        builder.append(", departureRealTime=")
        builder.append(this.departureRealTime)
        builder.append(", arrivalRealTime=")
        builder.append(this.arrivalRealTime)
        builder.append(", status=")
        builder.append(this.status)
        builder.append(", isOvertaken=")
        builder.append(this.isOvertaken)
        builder.append(", fulfilment=")
        // Only fulfilment is formatted here, so the text shows whatever nameOf returns for the
        // code instead of the number.
        builder.append(FulfilmentFormatter.nameOf(this.fulfilment))
        builder.append(", collectionReference=")
        builder.append(this.collectionReference)
        builder.append(", obviVioInformation=")
        builder.append(this.obviVioInformation)
        builder.append(", bookingDetails=")
        builder.append(this.bookingDetails)
        builder.append(", flexWindowStart=")
        builder.append(this.flexWindowStart)
        builder.append(", flexWindowEnd=")
        builder.append(this.flexWindowEnd)
        builder.append(", isThirdPartyImport=")
        builder.append(this.isThirdPartyImport)
        builder.append(", isCancelled=")
        builder.append(this.isCancelled)
        builder.append(", flexiAvailableServices=")
        builder.append(this.flexiAvailableServices)
        builder.append(")")
        return builder.toString()
    }
}
