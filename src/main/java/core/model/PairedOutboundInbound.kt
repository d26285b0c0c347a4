/*
 * Serializable link from a transaction to one of its numbered journeys, with the direction encoded
 * by JourneyDirectionSerializer rather than a generated serializer.
 */
package core.model

import app.sytero.JourneyDirectionSerializer
import core.model.sytero.JourneyDirection
import kotlinx.serialization.Serializable

@Serializable
data class PairedOutboundInbound(
    val transactionNumber: String,
    val journeyNumber: Int,
    @Serializable(with = JourneyDirectionSerializer::class) val journeyDirection: JourneyDirection,
)
