/*
 * Serializable payload carrying a list of journey token strings for opt-in.
 */
package core.model.melriBexOptIn

import kotlinx.serialization.Serializable

@Serializable
data class MelriBexOptInRequest(val journeyTokens: List<String>)
