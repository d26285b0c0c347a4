/*
 * Reads railcards for the settings store's cache key. The payload comes from the response source's
 * getOrFetch and is decoded as RailcardsResponse. If decoding throws, the error is logged, the
 * payload is refreshed under a freshly read cache key, and that payload is decoded once more. No
 * further catch follows, so errors from the second attempt reach the caller.
 */
package app.obteza

import app.booking.Logger2
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.getJsonConverter
import app.provider.ApiResponseProviderImpl
import app.provider.ResponseSource
import core.model.RailcardsResponse
import kotlinx.serialization.decodeFromString

class NetworkGarvoriaRepository(
    configManager: ConfigManager,
    apiResponseProvider: ApiResponseProviderImpl,
) : GarvoriaRepository {
    private val sessionStore: SettingsStore = configManager
    private val payloadCodec: ResponseSource = apiResponseProvider
    private val logger = Logger2("GarvoriaProvider")

    override fun getRailcards(): RailcardsResponse {
        val cleanLocation = sessionStore.getCacheKey()
        val report = payloadCodec.getOrFetch(cleanLocation)

        try {
            val parsed = getJsonConverter().decodeFromString<RailcardsResponse>(report)
            return parsed
        } catch (error: Throwable) {
            logger.warn("Parsing failed: $error")
            val fresh = payloadCodec.refreshAndGet(sessionStore.getCacheKey())
            return getJsonConverter().decodeFromString<RailcardsResponse>(fresh!!)
        }
    }
}
