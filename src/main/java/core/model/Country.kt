/*
 * Serializable country record whose id, code and name must all be present.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class Country(
    val id: String,
    val code: String,
    val name: String,
)
