/*
 * Holds optional ticket office and ticket machine facilities; each defaults to null when absent.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

@Serializable
data class Fares (
    val ticketOffice: StationFacility? = null,
    val ticketMachine: StationFacility? = null
)
