/*
 * Serializable promotion authorisation reply, with an optional token that defaults to null.
 */
package core.model.promotions

import kotlinx.serialization.Serializable

@Serializable
data class AuthorisePromotionResponse(
    val authorisationResult: PromotionAuthorisationResult,
    val code: String,
    val name: String,
    val authorisationToken: String? = null,
)
