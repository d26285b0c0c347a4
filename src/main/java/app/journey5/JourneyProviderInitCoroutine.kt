/*
 * Runs the cache restore on the provider's IO dispatcher and suspends the caller until it
 * finishes.
 */
package app.journey5

import journeys.JourneyProviderImpl
import kotlinx.coroutines.withContext

class JourneyProviderInitCoroutine(private val provider: JourneyProviderImpl) {
    suspend fun run() {
        withContext(provider.coroutineProvider.ioDispatcher) {
            JourneyProviderCacheCoroutine(provider).run()
        }
    }
}
