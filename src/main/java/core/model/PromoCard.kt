/*
 * Serializable promo card with three required text fields and a nullable image.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class PromoCard(
    val titleMessage: String,
    val subtitleMessage: String,
    val callToAction: String,
    val image: String?
)
