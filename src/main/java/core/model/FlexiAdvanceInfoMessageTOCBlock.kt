/*
 * A serializable pair of title and body text that makes up one message block.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FlexiAdvanceInfoMessageTOCBlock(
    val title: String,
    val body: String
)
