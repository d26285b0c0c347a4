/*
 * Serializable title and message text pair, neither of which has a default.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FraudReviewMessage(
    val title: String,
    val message: String
)
