/*
 * Serializable alert text; backButtonText defaults to null when absent.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TicketsUnavailableAlert(

	val title: String,
	val message: String,
	val submitButtonText: String,
	val backButtonText: String? = null
)
