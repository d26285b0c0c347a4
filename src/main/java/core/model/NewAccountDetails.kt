/*
 * Serializable sign-up details: email is encoded under the key emailAddress, and mobileNumber
 * defaults to null when absent.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewAccountDetails(
    val firstName: String,
    val surname: String,
    @SerialName("emailAddress") val email: String,
    val password: String,
    val mobileNumber: String? = null,
)
