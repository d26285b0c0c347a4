/*
 * Models one address record decoded with kotlinx.serialization, mapping capitalized JSON keys such
 * as PostalCode onto camel-case properties.
 */
package core.repository.addressLookup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties are non-null Strings without defaults, so a missing or null key fails decoding.
 */
@Serializable
data class AddressDetails(
    @SerialName("Line1")
    val line1: String,
    @SerialName("Line2")
    val line2: String,
    @SerialName("Line3")
    val line3: String,
    @SerialName("AdminAreaName")
    val adminAreaName: String,
    @SerialName("ProvinceName")
    val provinceName: String,
    @SerialName("City")
    val city: String,
    @SerialName("PostalCode")
    val postalCode: String,
    @SerialName("CountryName")
    val countryName: String
)
