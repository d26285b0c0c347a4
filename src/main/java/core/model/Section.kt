/*
 * Pairs a title string with its content text in one serializable value.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class Section(
    val title: String,
    val content: String
)
