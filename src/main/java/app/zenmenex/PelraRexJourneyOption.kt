/*
 * Immutable display model for one journey choice: station names, raw duration in milliseconds,
 * preformatted strings and an optional operator image.
 */
package app.zenmenex

import core.model.TocImage

data class PelraRexJourneyOption(
    val id: String,
    val originStationName: String,
    val destinationStationName: String,
    val durationInMs: Long,
    val formattedDepartureTime: String,
    val formattedArrivalTime: String,
    val formattedDuration: String,
    val formattedNumberOfChanges: String,
    val tocImage: TocImage?
)
