/*
 * Serializable title and subtitle pair, both optional and null by default.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmMessage(
    val title: String? = null,
    val subtitle: String? = null
)
