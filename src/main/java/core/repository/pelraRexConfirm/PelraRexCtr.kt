/*
 * Kotlinx-serializable pairing of a ctr with its PelraRexJourneyDetails list, both nullable.
 */
package core.repository.pelraRexConfirm

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexCtr(
    val ctr: String?,
    val ctrJourneys: List<PelraRexJourneyDetails>?,
)
