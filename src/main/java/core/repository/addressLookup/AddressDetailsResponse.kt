/*
 * Wraps the address records found under the JSON key Items of a lookup reply.
 */
package core.repository.addressLookup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddressDetailsResponse(
    @SerialName("Items")
    val items: List<AddressDetails>
)
