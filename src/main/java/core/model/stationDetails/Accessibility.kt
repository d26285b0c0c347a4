/*
 * Holds a station's accessibility facilities as a serializable record, with one optional
 * StationFacility for each feature.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input that lacks any key still decodes; under
 * kotlinx.serialization's default settings, fields still holding that null default are left out
 * when encoding.
 */
@Serializable
data class Accessibility(
    val staffHelpAvailable: StationFacility? = null,
    val inductionLoop: StationFacility? = null,
    val accessibleTicketMachines: StationFacility? = null,
    val heightAdjustedTicketOfficeCounter: StationFacility? = null,
    val rampForTrainAccess: StationFacility? = null,
    val accessibleTaxis: StationFacility? = null,
    val accessiblePublicTelephones: StationFacility? = null,
    val nationalKeyToilets: StationFacility? = null,
    val stepFreeAccess: StationFacility? = null,
    val ticketGates: StationFacility? = null,
    val impairedMobilitySetDown: StationFacility? = null,
    val wheelchairsAvailable: StationFacility? = null
)
