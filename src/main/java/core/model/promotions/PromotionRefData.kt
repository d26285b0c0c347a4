/*
 * Serializable promotion record holding a name, a code, and whether login or a PIN is required.
 */
package core.model.promotions

import kotlinx.serialization.Serializable

@Serializable
data class PromotionRefData(
    val name: String,
    val code: String,
    val isLoginRequired: Boolean,
    val isPinRequired: Boolean
)
