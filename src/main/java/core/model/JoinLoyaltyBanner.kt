/*
 * Holds a banner's required title and message text.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinLoyaltyBanner(
    val title: String,
    val message: String,
)
