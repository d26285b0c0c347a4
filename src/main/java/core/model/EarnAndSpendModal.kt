/*
 * Serializable modal content: a title, then earn and spend sections, each with a heading and
 * bullet list, plus ctaText.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class EarnAndSpendModal(
    val title: String,
    val toEarnTitle: String,
    val toEarnBullets: List<String>,
    val toSpendTitle: String,
    val toSpendBullets: List<String>,
    val ctaText: String,
)
