/*
 * Keeps a JSON list of cached eTicket details under one key in the app key-value store and reads
 * it back on every call, so no copy is held in memory. Each write rebuilds the whole list and
 * overwrites the stored string. Lookups try the stored journeys response first, point-to-point
 * then day-pass transactions, and use the cache only when neither has details for that transaction
 * number.
 */
package app.tickets

import app.booking.Logger
import app.cache.AppCache
import app.network.getJsonConverter
import app.storage.StorageProvider
import core.model.CachedETicketDetailsList
import core.model.CachedETicketDetailsResponse
import core.model.ETicketDetailsResponse
import core.model.TransactionsResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Provides eTicket details for a transaction, either from the stored user journeys or from
 * the sytaNo cache kept in the key-value store.
 */
class SytaNoCacheImpl(
    storageProvider: StorageProvider,
) : SytaNoCache {
    /**
     * StorageProvider is assigned straight to AppCache, so the provider passed in must implement
     * that interface.
     */
    private val keyValueStore: AppCache = storageProvider
    private val logger = Logger("SytaNoProvider")

    /**
     * New details go to the front; a transaction number already cached leaves the store untouched,
     * so the first stored entry wins.
     */
    override fun addToCache(response: CachedETicketDetailsResponse) {
        val current = loadCache()
        if (response.transactionNumber !in current.eTicketDetailsList.map { it.transactionNumber }) {
            val newList = listOf(response) + current.eTicketDetailsList
            val newObject = CachedETicketDetailsList(newList)

            val json = getJsonConverter().encodeToString(newObject)
            keyValueStore.saveString(CACHE_KEY, json)
        }
    }

    /**
     * Keeps only entries whose number is in the given list and rewrites the store even when
     * nothing is removed; an empty list clears every entry.
     */
    override fun retainCached(list: ArrayList<String>) {
        val newList = loadCache().eTicketDetailsList.filter {
            list.contains(it.transactionNumber)
        }
        val newObject = CachedETicketDetailsList(newList)

        val json = getJsonConverter().encodeToString(newObject)
        keyValueStore.saveString(CACHE_KEY, json)
    }

    override fun getETicketDetails(transactionNumber: String): ETicketDetailsResponse? {
        val keyStoreData = keyValueStore.getJourney()
        if (keyStoreData != null) {
            val response = getJsonConverter().decodeFromString<TransactionsResponse>(keyStoreData.journeysResponse)
            // A transaction found with null details falls through to the next source instead of
            // ending the search.
            val p2pTicket = response.pointToPointTransactions.find {
                it.transactionNumber == transactionNumber
            }?.sytaNo
            if (p2pTicket != null) {
                return p2pTicket
            }
            val dpTicket = response.dayPassTransactions.find {
                it.transactionNumber == transactionNumber
            }?.sytaNo
            if (dpTicket != null) {
                return dpTicket
            }
        }

        // Reached when no journeys are stored or neither transaction list has details for the
        // number.
        return loadCache().eTicketDetailsList.find {
            it.transactionNumber == transactionNumber
        }?.sytaNo
    }

    /**
     * A missing key or a stored JSON null gives an empty list; unreadable JSON is logged and its
     * key removed, so the next read starts empty instead of failing again.
     */
    private fun loadCache(): CachedETicketDetailsList {
        val json = keyValueStore.get(CACHE_KEY) ?: return CachedETicketDetailsList(emptyList())

        return try {
            getJsonConverter().decodeFromString<CachedETicketDetailsList?>(json)
        } catch (e: Exception) {
            logger.warn("Parsing failed: $e")
            logger.logException(e)
            keyValueStore.removeKey(CACHE_KEY)
            CachedETicketDetailsList(emptyList())
        } ?: CachedETicketDetailsList(emptyList())
    }

    companion object {
        private const val CACHE_KEY = "sytaNoCacheKey"
    }
}
