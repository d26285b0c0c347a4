/*
 * Serializable journey record with a journey number, origin and destination stations, departure
 * and arrival time strings, legs and a ticket class.
 */
package core.model

import core.model.sytero.TicketClass
import core.model.shared.Leg
import core.model.shared.StationResponse
import app.sytero.TicketClassSerializer
import kotlinx.serialization.Serializable

/**
 * Ticket class is encoded through TicketClassSerializer rather than the default serializer, and no
 * property has a default, so every field must be present when decoding.
 */
@Serializable
data class ReservationOnlyJourney(
    val journeyNumber: Int,
    val originStation: StationResponse,
    val destinationStation: StationResponse,
    val departureDateTime: String,
    val arrivalDateTime: String,
    val journeyLegs: List<Leg>,
    @Serializable(with = TicketClassSerializer::class)
    val ticketClass: TicketClass,
)
