/*
 * Serializable list of destination options, plus two optional fields that default to null when
 * absent.
 */
package core.model.silverSeek

import kotlinx.serialization.Serializable

@Serializable
data class SilverSeekDestinationsResponse(
    val destinations: List<DestinationOption>,
    val showMore: Boolean? = null,
    val nextPageIndex: Int? = null
)
