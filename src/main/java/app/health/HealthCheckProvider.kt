/*
 * Reads the health-check JSON through the response cache, using the URL from settings, and decodes
 * it. isShutdown runs that fetch on every call, then prefers a value stored by setShutdown over
 * the response's shutdownNewRetailSessions flag.
 */
package app.health

import app.booking.Logger2
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.getJsonConverter
import app.provider.ApiResponseProviderImpl
import core.model.HealthCheckResponse

class HealthCheckProvider(
    private val preferences: SettingsStore,
    private val responseCache: ApiResponseProviderImpl,
) : HealthCheckSource {

    private val logger: Logger2 = Logger2("HealthCheckProvider")

    private var cachedShutdown: Boolean? = null

    override fun fetchHealthCheck(): HealthCheckResponse? {
        val url = preferences.healthCheckUrl()
        val body = responseCache.getOrFetch(url)
        // An empty cached body yields null without trying to decode it.
        if (body.isEmpty()) return null
        return try {
            val conv = getJsonConverter()
            conv.decodeFromString(
                HealthCheckResponse.serializer(),
                body
            )
        } catch (e: Throwable) {
            logger.logExceptionWithDefaults(e)
            // After a decode failure, the cached entry for the same URL is refreshed and null is
            // returned.
            responseCache.refresh(preferences.healthCheckUrl())
            null
        }
    }

    override fun isShutdown(): Boolean {
        val response = fetchHealthCheck()
        // A value from setShutdown overrides the fetched flag; with neither, the result is false.
        cachedShutdown?.let { return it }
        return response?.features?.shutdownNewRetailSessions ?: false
    }

    override fun setShutdown(shutdown: Boolean) {
        cachedShutdown = shutdown
    }
}
