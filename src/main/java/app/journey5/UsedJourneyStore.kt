/*
 * Persists used-journey keys as a single JSON list of strings under one storage key. Each add
 * decodes the whole list, appends one entry and re-encodes it. Each contains call also decodes the
 * whole list before searching it.
 */
package app.journey5

import app.cache.AppCache
import app.storage.StorageProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

class UsedJourneyStore(store: StorageProvider) : UsedJourneyTracker {
    /**
     * Assigning the StorageProvider to an AppCache field requires StorageProvider to be an
     * AppCache subtype.
     */
    private val store: AppCache = store
    private val storageKey = "usedJourneys"

    // Each used journey is kept as "<transactionNumber>-<journeyNumber>-<originStation>" in a JSON list.
    override fun add(transactionNumber: String, journeyNumber: Int, originStation: String) {
        val keys = getUsedJourneys().toMutableList()
        // No duplicate check is made, so adding the same journey twice stores two equal entries;
        // contains still simply returns true.
        keys.add("$transactionNumber-$journeyNumber-$originStation")
        val serializer = Json.Default
        val listType = serializer.serializersModule.serializer(
            typeOf<List<String>>()
        )
        store.put(storageKey, serializer.encodeToString(listType, keys))
    }

    override fun contains(transactionNumber: String, journeyNumber: Int, originStation: String): Boolean {
        return getUsedJourneys().contains("$transactionNumber-$journeyNumber-$originStation")
    }

    fun getUsedJourneys(): List<String> {
        // A missing entry reads as an empty list, while stored text that is not a JSON string list
        // makes decodeFromString throw.
        val stored = store.get(storageKey) ?: return emptyList()
        val serializer = Json.Default
        val listType = serializer.serializersModule.serializer(
            typeOf<List<String>>()
        )
        return serializer.decodeFromString(listType, stored) as List<String>
    }
}
