/*
 * Supplies e-ticket tokens for a transaction by putting a one-entry in-memory cache in front of a
 * network repository. fetchSytaNo returns the cached tokens when the transaction number matches
 * and they are still fresh. Otherwise fetchSytaNoForJourney queries the repository, converts the
 * result, stamps it with the clock's time and replaces the cache.
 */
package app.tickets

import app.booking.ui.Result
import app.eticket.SytaNoRepository
import app.eticket.NetworkSytaNoRepository
import core.model.SytaNo
import app.time.Clock
import app.time.TimeUtils
import time.TimeConstants.Companion.minutes

class PurchasedSytaNoProvider(networkRepository: NetworkSytaNoRepository) : SytaNoProvider {
    override suspend fun fetchSytaNo(transactionNumber: String): Result<TransactionEticketTokens> {
        // Reads the mutable cache once so the null check and the later uses see the same value.
        val localCachedTickets = cachedTickets

        // Cached tokens are reused for 15 minutes for the same transaction
        if (localCachedTickets != null &&
            localCachedTickets.responseTimestamp.shift(15.minutes) >= clock.now() &&
            transactionNumber == localCachedTickets.transactionNumber) {
            return Result.Success(localCachedTickets)
        }
        // For example, tokens stored at 10:00 are returned up to 10:15 inclusive; a request at
        // 10:16, or for another transaction number, fetches again.
        return fetchSytaNoForJourney(transactionNumber)
    }

    private val sytaNoApi: SytaNoRepository = networkRepository

    private val clock = Clock.SystemClock

    private var cachedTickets: TransactionEticketTokens? = null

    suspend fun fetchSytaNoForJourney(transactionNumber: String) =
        sytaNoApi.fetchSytaNo(transactionNumber).map {
            val tickets = this
            TransactionEticketTokens(
                transactionNumber = transactionNumber,
                responseTimestamp = TimeUtils(clock.now()),
                allTicketsGooglePayToken = tickets?.allTicketsGooglePayToken,
                pkPassUrls = tickets?.sytaNo?.mapNotNull(SytaNo::pkpassUrl),
                allTicketsPdfUrl = tickets?.allTicketsPdf
            ).also {
                cachedTickets = it
            }
        }
}
