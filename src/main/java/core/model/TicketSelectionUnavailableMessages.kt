/*
 * Serializable pair of required strings: first-class and standard-class unavailable messages.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TicketSelectionUnavailableMessages(

	val firstClassUnavailableMessage: String,
	val standardClassUnavailableMessage: String
)
