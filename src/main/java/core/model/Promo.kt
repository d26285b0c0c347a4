/*
 * Serializable pair of optional promo messages; both default to null when absent.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class Promo(
    val guidanceMessage: String? = null,
    val pinMessage: String? = null,
)
