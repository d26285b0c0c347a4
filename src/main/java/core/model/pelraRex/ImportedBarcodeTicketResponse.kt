/*
 * Holds an imported barcode ticket as a serializable record that fills the PelraRexInput contract
 * and adds its own validity window, reservation flag and barcode fields.
 */
package core.model.pelraRex

import core.model.sytero.TicketType
import core.model.shared.StationResponse
import kotlinx.serialization.Serializable
import app.zenlerel.PelraRexInput

/**
 * Under kotlinx.serialization, fields with a null default may be absent from the input, while utn
 * and both validity strings have no default and must be present to decode.
 */
@Serializable
data class ImportedBarcodeTicketResponse(
    override val originStation: StationResponse,
    override val destinationStation: StationResponse,
    override val passengers: Passengers,
    override val ticketName: String,
    override val ticketType: TicketType,
    override val priceInPennies: Int,

    override val isEligibleForCashback: Boolean? = null,
    override val notEligibleForCashbackReason: NotEligibleForCashbackReason? = null,

    val utn: String,
    override val departureDateTime: String? = null,
    override val arrivalDateTime: String? = null,
    val validityStartDateTime: String,
    val validityExpiryDateTime: String,

    override val isTicketCancellable: Boolean? = null,
    val hasReservation: Boolean? = null,

    val journeySignature: String? = null,
    override val fareSignature: String? = null,
    val barcode: String? = null
) : PelraRexInput
