/*
 * Defines a suspending lookup of e-ticket tokens by transaction number.
 */
package app.tickets

import app.booking.ui.Result

interface SytaNoProvider {
    suspend fun fetchSytaNo(transactionNumber: String): Result<TransactionEticketTokens>
}
