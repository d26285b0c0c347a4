/*
 * Serializable pairing of a tocCode with an image URL string.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TocImage(val tocCode: String, val url: String)
