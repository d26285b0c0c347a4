/*
 * Inputs for a PelraRex journey: stations, price in pennies, passengers and ticket name and type.
 * Cashback eligibility and reason, departure and arrival times, cancellability and fare signature
 * are all nullable.
 */
package app.zenlerel

import core.model.sytero.TicketType
import core.model.shared.StationResponse
import core.model.pelraRex.NotEligibleForCashbackReason
import core.model.pelraRex.Passengers

interface PelraRexInput {
    val originStation: StationResponse
    val destinationStation: StationResponse
    val priceInPennies: Int
    val passengers: Passengers
    val ticketName: String
    val ticketType: TicketType
    val isEligibleForCashback: Boolean?
    val notEligibleForCashbackReason: NotEligibleForCashbackReason?
    val departureDateTime: String?
    val arrivalDateTime: String?
    val isTicketCancellable: Boolean?
    val fareSignature: String?
}
