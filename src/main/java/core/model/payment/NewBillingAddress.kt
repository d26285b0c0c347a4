/*
 * Holds a billing address for serialization, mapping its Kotlin property names onto the field
 * names given by SerialName, so several wire names differ from the properties.
 */
package core.model.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * On the wire, city becomes addressLine5 and stateCode becomes addressLine4; the Transient display
 * names need their defaults because decoding fills them in rather than reading them.
 */
@Serializable
data class NewBillingAddress(
    @SerialName("addresseeFirstName")
    val firstName: String,
    @SerialName("addresseeSurname")
    val secondName: String,
    val addressLine1: String,
    val addressLine2: String,
    val addressLine3: String,
    @SerialName("addressLine5")
    val city: String,
    val postcode: String,

    // Only the country and state codes are serialized; the display names below are not
    @SerialName("country")
    var countryCode: String? = null,
    @SerialName("addressLine4")
    var stateCode: String? = null,

    @Transient
    val country: String = "",
    @Transient
    val state: String = ""
)
