/*
 * Serializable banner data that carries only a single title string.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class EarnCreditBanner(
    val title: String,
)
