/*
 * Holds one ticket's data as a serializable class that fulfils PelraRexInput, adding the ctr
 * string, journey signatures and a journey reference number to the overridden members; the ticket
 * type and cashback reason are read and written through custom serializers.
 */
package core.model.pelraRex

import core.model.sytero.TicketType
import core.model.shared.StationResponse
import app.sytero.TicketTypeSerializer
import kotlinx.serialization.Serializable
import app.zenlerel.NotEligibleForCashbackReasonSerializer
import app.zenlerel.PelraRexInput

/**
 * Properties with a null default may be absent when decoding, while ctr, departureDateTime and the
 * other undefaulted properties must be present or decoding fails.
 */
@Serializable
data class ImportedCtrTicketResponse(
    override val originStation: StationResponse,
    override val destinationStation: StationResponse,
    override val passengers: Passengers,
    override val ticketName: String,
    @Serializable(with = TicketTypeSerializer::class)
    override val ticketType: TicketType,
    override val priceInPennies: Int,
    override val isEligibleForCashback: Boolean? = null,
    @Serializable(with = NotEligibleForCashbackReasonSerializer::class)
    override val notEligibleForCashbackReason: NotEligibleForCashbackReason? = null,
    val ctr: String,
    override val departureDateTime: String,
    override val arrivalDateTime: String? = null,
    override val isTicketCancellable: Boolean? = null,
    val journeySignatures: JourneySignatures? = null,
    override val fareSignature: String? = null,
    val journeyReferenceNumber: String? = null,
) : PelraRexInput
