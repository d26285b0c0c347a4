/*
 * Holds one required banner title, serializable with kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SpendCreditBanner(
    val title: String,
)
