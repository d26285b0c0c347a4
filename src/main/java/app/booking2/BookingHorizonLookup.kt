package app.booking2

import app.booking.ui.BookingHorizon

/**
 * BookingHorizonProvider - Allows lookup of BookingHorizon for ticket-buying for specified stations
 */
interface BookingHorizonLookup {

    /**
     * Determine the booking horizon dates [BookingHorizon] for the specified pair of stations.
     * returns a BookingHorizon based on any data cached locally.
     *
     * @param originStationCrs      CRS station code for the origin station
     * @param originStationNlc      NLC station code for the origin station
     * @param destinationStationCrs CRS station code for the destination station
     * @param destinationStationNlc NLC station code for the destination station
     */
    fun fetchHorizonForStations(
        originStationCrs: String?,
        originStationNlc: String?,
        destinationStationCrs: String?,
        destinationStationNlc: String?
    ): BookingHorizon
}
