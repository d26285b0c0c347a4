/*
 * Serializable entry pairing one journey signature with its list of obviVioIds strings.
 */
package core.model.melriBexOptIn

import kotlinx.serialization.Serializable

@Serializable
data class MelriBexOptedInJourney(val obviVioIds: List<String>, val journeySignature: String)
