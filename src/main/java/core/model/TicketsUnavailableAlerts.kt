/*
 * Serializable holder of two TicketsUnavailableAlert values, both required when decoding.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TicketsUnavailableAlerts(

	val ticketsNotYetAvailableAlert: TicketsUnavailableAlert,
	val ticketsNeverAvailableAlert: TicketsUnavailableAlert
)
