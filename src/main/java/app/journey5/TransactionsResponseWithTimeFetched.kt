/*
 * Pairs a transactions response with the Double time it was fetched, as restored from the journey
 * cache.
 */
package app.journey5

import core.model.TransactionsResponse

data class TransactionsResponseWithTimeFetched(
    val transactionResponse: TransactionsResponse,
    val timeFetched: Double
) {
    override fun toString(): String =
        "TransactionsResponseWithTimeFetched(transactionResponse=$transactionResponse, timeFetched=$timeFetched)"
}
