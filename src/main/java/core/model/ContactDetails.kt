/*
 * Serializable contact record: phoneNumber is required, while contactDetails may be omitted and
 * then defaults to null.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ContactDetails(
    val phoneNumber: String,
    val contactDetails: String? = null
)
