/*
 * One lookup result entry; each String comes from a capitalized JSON key and must be present to
 * decode.
 */
package core.repository.addressLookup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddressItems(
    @SerialName("Id")
    val id: String,
    @SerialName("Type")
    val type: String,
    @SerialName("Text")
    val text: String,
    @SerialName("Description")
    val description: String
)
