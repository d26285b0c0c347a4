/*
 * Holds the origin and destination station names of a PelraRex journey.
 */
package app.zenlerel

data class PelraRexJourneyStations(val originStationName: String, val destinationStationName: String)
