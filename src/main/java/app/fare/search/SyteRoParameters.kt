/*
 * Declares the four nullable COJ fields that both request parameter types share, so code can read
 * them without knowing which type it holds.
 */
package app.fare.search

interface SyteRoParameters {
    val cojOriginalOutboundJourneyNumber: Int?
    val cojOriginalOutboundTransactionNumber: String?
    val cojOriginalInboundJourneyNumber: Int?
    val cojOriginalInboundTransactionNumber: String?
}
