/*
 * Serializable holder of journey signatures, fare signature and journey reference number, all
 * nullable so any may be null.
 */
package core.repository.pelraRexConfirm

import core.model.pelraRex.JourneySignatures
import kotlinx.serialization.Serializable

@Serializable
data class PelraRexJourneyDetails(
    val journeySignature: JourneySignatures?,
    val fareSignature: String?,
    val journeyReferenceNumber: String?
)
