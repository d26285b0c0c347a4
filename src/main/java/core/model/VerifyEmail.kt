/*
 * Serializable model holding an ordered list of step strings, kept in list order.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class VerifyEmail(
    val steps: List<String>,
)
