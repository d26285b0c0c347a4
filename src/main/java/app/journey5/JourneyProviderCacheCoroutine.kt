/*
 * Reads the journey cache from the provider's config repository and decodes its stored JSON text
 * into a TransactionsResponse. On success it is stored on the provider together with the cached
 * fetch time.
 */
package app.journey5

import app.network.getJsonConverter
import journeys.JourneyProviderImpl
import core.model.TransactionsResponse
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

class JourneyProviderCacheCoroutine(private val provider: JourneyProviderImpl) {
    // Restores the cached transactions response; an unreadable cache is cleared.
    suspend fun run() {
        val journeyRepository = provider.configRepository
        val logger = provider.logger
        // With no cached entry the method returns early, and provider.cachedData is left
        // unchanged.
        val cachedJourneys = journeyRepository.getJourney() ?: return
        val raw = cachedJourneys.journeysResponse
        val parsed = try {
            val converter = getJsonConverter()
            // The serializer is looked up at runtime by KType from the converter's module, so a
            // lookup failure is caught by the same handler as a decoding failure.
            val deserializer = converter.serializersModule.serializer(
                typeOf<TransactionsResponse>()
            )
            converter.decodeFromString(deserializer, raw) as TransactionsResponse
        } catch (e: Exception) {
            logger.warn("Failed to parse transactions response $raw")
            logger.logException(e)
            null
        }
        if (parsed != null) {
            provider.cachedData = TransactionsResponseWithTimeFetched(parsed, cachedJourneys.timeFetched)
        } else {
            logger.info("Clearing journey cache")
            // Clearing happens in this order: cancel the fetcher, drop the in-memory data, then
            // delete the stored entry.
            provider.journeysFetcher.canceller.invoke()
            provider.cachedData = null
            journeyRepository.clearJourney()
        }
    }
}
