/*
 * Serializable message that pairs a severity and a category with its text.
 */
package core.model.sytero

import kotlinx.serialization.Serializable

@Serializable
data class StationMessage(val severity: StationMessageSeverity, val category: StationMessageCategory, val message: String)
