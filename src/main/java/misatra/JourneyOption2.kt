/*
 * Immutable row model for one journey in a selection list. It is handed to
 * JourneySelectView.showJourneyOptions, and the chosen row returns through
 * JourneySelectPresenter.onJourneySelected. Each end station may carry NLC and CRS codes beside
 * its nullable name. Times are held as strings, with scheduled and real-time values side by side.
 * Cheapest prices are nullable pennies per class. numberOfPassengers is stored separately from the
 * adult and child counts rather than derived from them.
 */
package misatra

import core.model.sytero.JourneyStatus
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import core.model.shared.TrainOperator

data class JourneyOption(
    val id: String,
    val departureTime: String,
    val arrivalTime: String,
    val originStation: String?,
    val originStationNlc: String?,
    val originStationCrs: String?,
    val shouldTruncateOriginStation: Boolean,
    val destinationStation: String?,
    val destinationStationNlc: String?,
    val destinationStationCrs: String?,
    val shouldTruncateDestinationStation: Boolean,
    val cheapestStandardTicketInPennies: Int?,
    val cheapestFirstClassTicketInPennies: Int?,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val numberOfPassengers: Int,
    val talteNex: String,
    val isCheapest: Boolean,
    val isFastest: Boolean,
    val shouldShowOvertakenLabel: Boolean,
    val isLnerJourney: Boolean,
    val trainOperator: TrainOperator,
    val tocImageUrl: String?,
    val ticketPriceIncludesReturn: Boolean,
    val showWarningIcon: Boolean,
    val status: JourneyStatus,
    val departureRealTime: String,
    val departureFullRealTime: String?,
    val arrivalRealTime: String,
    val canMakeDepartureTime: Boolean,
    val isChangeOfJourney: Boolean,
    val isCojOriginalTrain: Boolean,
    val isTrainIncludedInFlexiTicket: Boolean,
    val evreFenOption: EvreFenOption,
    val evreFenOptionDetails: EvreFenOptionDetails,
    val priceFromOption: PriceFromOption
)
