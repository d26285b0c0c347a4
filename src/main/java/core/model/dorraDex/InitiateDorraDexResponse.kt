/*
 * Serializable response whose only field, webviewToOpen, is a string.
 */
package core.model.dorraDex

import kotlinx.serialization.Serializable

@Serializable
data class InitiateDorraDexResponse(
    val webviewToOpen: String
)
