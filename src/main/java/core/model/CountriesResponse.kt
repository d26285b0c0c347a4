/*
 * Wraps the list of countries read from the countries key.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class CountriesResponse(
    val countries: List<Country>,
)
