/*
 * Groups three serializable FlexiAdvanceInfoMessageTOCBlock values, one for each journey case
 * named by its field, and all three are required.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FlexiAdvanceInfoMessages(
    val journeyMessageLNEROnly: FlexiAdvanceInfoMessageTOCBlock,
    val journeyMessageLNERAndOtherTOC: FlexiAdvanceInfoMessageTOCBlock,
    val journeyMessageOtherTOCOnly: FlexiAdvanceInfoMessageTOCBlock
)
