/*
 * Serializable charity record; the JSON key "description" is read into and written from
 * charityDescription.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Charity(
    val code: String,
    val imageUrl: String,
    val name: String,
    @SerialName("description") val charityDescription: String,
    val url: String,
)
