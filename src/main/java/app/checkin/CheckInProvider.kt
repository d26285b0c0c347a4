/*
 * Persists check-in requests in the app cache as one JSON-encoded list, newest first. Every add
 * decodes the whole list and saves it back.
 */
package app.checkin

import app.cache.AppCache
import app.cache.CheckIns
import core.repository.checkIn.CheckInRequest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.booking.Logger2
import app.network.getJsonConverter
import app.storage.StorageProvider

class CheckInProvider(storage: StorageProvider) : CheckInStore {
    val store: AppCache = storage
    private val logger = Logger2("CheckInsProvider")

    override fun addRequest(request: CheckInRequest) = with(getRequests()) {
        // A request already in the list (by equality) is skipped, and nothing is written.
        if (contains(request)) return@with

        val newList = listOf(request) + this

        store.saveCheckIns(CheckIns(getJsonConverter().encodeToString(newList)))
    }

    override fun getRequests(): List<CheckInRequest> =
        store.getCheckIns()?.checkIns?.let { checkInsString ->
            runCatching {
                getJsonConverter().decodeFromString<List<CheckInRequest>>(checkInsString)
            }.getOrElse {
                logger.warn("Parsing failed: $it")
                null
            }
        } ?: emptyList()
}
