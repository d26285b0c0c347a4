/*
 * Carries seven text fields that kotlinx.serialization reads from and writes to keys with the same
 * names.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a non-null String with no default, so decoding fails when any key is missing or
 * null, and the validity date stays unparsed text.
 */
@Serializable
data class SupplementETicketDetails(
    @SerialName("format")
    val format: String,
    @SerialName("supplementType")
    val supplementType: String,
    @SerialName("barcode")
    val barcode: String,
    @SerialName("utn")
    val utn: String,
    @SerialName("validityStartDate")
    val validityStartDate: String,
    @SerialName("travelTicketReference")
    val travelTicketReference: String,
    @SerialName("direction")
    val direction: String
)
