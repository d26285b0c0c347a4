/*
 * Serializable holder of an optional fare signature, required journey signatures and a barcode
 * list whose entries may each be null.
 */
package core.repository.pelraRexConfirm

import core.model.pelraRex.JourneySignatures
import kotlinx.serialization.Serializable

@Serializable
data class PelraRexEticket(
    val fareSignature: String?,
    val journeySignature: JourneySignatures,
    val barcodes: List<String?>
)
