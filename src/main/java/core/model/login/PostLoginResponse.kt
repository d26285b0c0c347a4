/*
 * Serializable login result; customerSegmentId defaults to null, so payloads without that key
 * still decode.
 */
package core.model.login

import kotlinx.serialization.Serializable

@Serializable
data class PostLoginResponse(
    val customerId: String,
    val email: String,
    val firstName: String,
    val loyaltyStatus: String,
    val customerSegmentId: Int? = null,
)
