/*
 * Keeps recent route searches as one JSON string in storage and rewrites the whole list on each
 * addition. getRoutes decodes it and returns an empty list when nothing is stored or parsing
 * fails. addRoute puts the new route first. getStations is derived from the same list.
 */
package app.search

import app.booking.Logger2
import app.cache.SearchHistory
import app.network.getJsonConverter
import app.storage.StorageProvider
import core.model.Route
import core.model.Station
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class SearchHistoryProvider(
    private val settings: StorageProvider,
) : SearchHistoryStore {
    /**
     * The new route plus at most 12 older ones are kept.
     */
    private val maxRoutes = 13
    private val logger = Logger2("SearchHistoryProvider")

    override fun getRoutes(): List<Route> {
        val history = settings.getSearchHistory()?.routes
        return history?.let {
            runCatching {
                getJsonConverter().decodeFromString<List<Route>?>(history)
            }.getOrElse {
                logger.warn("Parsing failed: $it")
                null
            }
        } ?: emptyList()
    }

    override fun addRoute(item: Route) {
        // The newest route comes first, followed by the older ones without duplicates, capped at maxRoutes
        val currentlyMostRecent = listOf(item)
        val history = currentlyMostRecent.plus(
            getRoutes()
                .filter { it != item }
                .take(maxRoutes - 1)
        )

        val json = getJsonConverter().encodeToString(history)
        settings.saveSearchHistory(SearchHistory(routes = json))
    }

    /**
     * Origins and destinations in route order, first occurrence kept: A→B then B→C gives A, B, C.
     */
    override fun getStations() = getRoutes()
        .flatMap { listOf(it.origin, it.destination) }
        .distinct()
}
