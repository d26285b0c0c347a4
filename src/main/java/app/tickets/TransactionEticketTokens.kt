/*
 * Bundles a transaction's ticket token and URLs with the response time that decides cache
 * freshness.
 */
package app.tickets

import app.time.TimeUtils

data class TransactionEticketTokens(
    val transactionNumber: String,
    val responseTimestamp: TimeUtils,
    val allTicketsGooglePayToken: String?,
    val allTicketsPdfUrl: String?,
    val pkPassUrls: List<String>?
)
