/*
 * Data class that pairs a transaction journey with its collection reference and fulfilment type.
 * It also carries two flags: third-party import and hasSytano.
 */
package app.journey5

import core.model.TransactionJourney

data class TransactionJourneyWithTicketDetails(
    val transactionJourney: TransactionJourney,
    val collectionReference: String?,
    val fulfilmentType: String,
    val isThirdPartyImport: Boolean,
    val hasSytano: Boolean
) {
    /**
     * Lists every field in declaration order, in the same shape as a generated data-class
     * toString.
     */
    override fun toString(): String =
        "TransactionJourneyWithTicketDetails(" +
                "transactionJourney=$transactionJourney, " +
                "collectionReference=$collectionReference, " +
                "fulfilmentType=$fulfilmentType, " +
                "isThirdPartyImport=$isThirdPartyImport, " +
                "hasSytano=$hasSytano" +
                ")"
}
