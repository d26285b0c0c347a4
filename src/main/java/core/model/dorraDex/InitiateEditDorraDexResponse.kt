/*
 * Serializable response with the same single string field as InitiateDorraDexResponse.
 */
package core.model.dorraDex

import kotlinx.serialization.Serializable

@Serializable
data class InitiateEditDorraDexResponse(
    val webviewToOpen: String
)
