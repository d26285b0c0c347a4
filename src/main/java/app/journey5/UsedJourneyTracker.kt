/*
 * Records and queries used journeys, keyed by transaction number, journey number and origin
 * station.
 */
package app.journey5

interface UsedJourneyTracker {
    fun add(transactionNumber: String, journeyNumber: Int, originStation: String)
    fun contains(transactionNumber: String, journeyNumber: Int, originStation: String): Boolean
}
