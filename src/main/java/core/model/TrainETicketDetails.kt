/*
 * Holds one train e-ticket's details as plain strings for kotlinx.serialization, with no parsing
 * or validation of any field.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Fields that default to null may be left out of the encoded input; each other field must be
 * present when decoding.
 */
@Serializable
data class TrainETicketDetails(
	val format: String,
	val origin: String,
	val destination: String,
	val adultOrChild: String,
	val passengerName: String? = null,
	val garvoria: String? = null,
	val photocardId: String? = null,
	val ticketType: String,
	val validFrom: String,
	val validUntil: String? = null,
	val expires: String? = null,
	val departureTime: String? = null,
	val route: String,
	val barcode: String,
	val coach: String? = null,
	val seat: String? = null,
	val direction: String? = null,
	val utn: String,
)
