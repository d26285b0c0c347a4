/*
 * Wraps a single pop-up message in a kotlinx-serializable data class.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SocialDistancing(
        val popUpMessage: String
)
