/*
 * Serializable result that pairs the imported barcode tickets with a list of failure messages kept
 * as plain strings.
 */
package core.model.pelraRex

import kotlinx.serialization.Serializable

@Serializable
data class BarcodeResponse(
    val tickets: List<ImportedBarcodeTicketResponse>,
    val failures: List<String>
)
