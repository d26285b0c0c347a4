/*
 * Serializable request wrapping the current form as a single string.
 */
package core.model.dorraDex

import kotlinx.serialization.Serializable

@Serializable
data class InitiateEditDorraDexRequest(
    val currentDorraDexForm: String,
)
