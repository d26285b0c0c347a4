/*
 * Serializable start and end dates, kept as raw strings without any parsing.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Validity(
    val endDate: String,
    val startDate: String
)
