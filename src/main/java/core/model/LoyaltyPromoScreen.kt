/*
 * Serializable loyalty promo screen: a background image string plus three required message
 * strings.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyPromoScreen(
    val backgroundImage: String,
    val titleMessage: String,
    val subtitleMessage: String,
    val bodyMessage: String
)
