/*
 * Kotlinx-serializable wrapper whose single tickets property holds the imported ticket responses.
 */
package core.model

import core.model.pelraRex.ImportedCtrTicketResponse
import kotlinx.serialization.Serializable

@Serializable
data class CtrResponse(
    val tickets: List<ImportedCtrTicketResponse>
)
