/*
 * Serializable result listing opted-in journeys alongside signature strings of journeys that
 * failed.
 */
package core.model.melriBexOptIn

import kotlinx.serialization.Serializable

@Serializable
data class MelriBexOptInResponse(val optedInJourneys: List<MelriBexOptedInJourney>, val failedOptInJourneySignatures: List<String>)
