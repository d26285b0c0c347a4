/*
 * Serializable request payload pairing a promotion code with an optional, null-defaulting PIN.
 */
package core.repository.promotions

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthorisePromotionRequest(
    val code: String,
    val pin: String? = null,
)
