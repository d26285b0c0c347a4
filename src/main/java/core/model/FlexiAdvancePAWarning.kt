/*
 * A serializable warning message with title and body text, both of which are required.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FlexiAdvancePAWarning(
   val titleText: String,
   val bodyText: String
)
