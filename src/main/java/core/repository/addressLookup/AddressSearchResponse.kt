/*
 * Deserializes an address search result, reading the capitalised Items JSON key into a list.
 */
package core.repository.addressLookup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddressSearchResponse(
    @SerialName("Items")
    val items: List<AddressItems>
)
