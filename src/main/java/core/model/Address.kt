package core.model

import kotlinx.serialization.Serializable

/** A billing address saved on the account; addressLine5 holds the town or city. */
@Serializable
data class Address(
    val addressId: Int? = null,
    val addresseeFirstName: String? = null,
    val addresseeSurname: String? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val addressLine3: String? = null,
    val addressLine4: String? = null,
    val addressLine5: String? = null,
    val postcode: String? = null,
    val country: String? = null
)
