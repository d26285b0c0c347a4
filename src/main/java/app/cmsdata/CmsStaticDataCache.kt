/*
 * Serves CMS static data through CachedProvider, which is given CmsStaticDataFetcher, the same
 * JSON decoder used for the local fallback. Remote fetches go to the CMS static data URL with the
 * caller's etag. Synchronous reads call updateIfExpired and then take the cached value.
 * getStaticData falls back to decoding the JSON from readStaticDataJson on configManager, while
 * getCachedStaticData returns null instead.
 */
package app.cmsdata

import app.booking.ui.Result
import app.cache.AppCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network2.ApiRepository
import app.network2.ApiResponse
import app.observers.ListenerRegistry
import app.provider.CachedProvider
import app.text.style.ResultHolder
import time.TimeConstants
import core.model.CmsStaticDataResponse

class CmsStaticDataCache(
    private val configManager: AppCache,
    runnerContext: RunnerContextImpl,
    scope: ResultHolder,
    private val apiClient: ApiRepository,
    config: ConfigManager,
) : CachedProvider<CmsStaticDataResponse, ListenerRegistry>(
    configManager,
    CmsStaticDataFetcher,
    runnerContext,
    scope,
    "CmsStaticDataCache",
    config,
),
    CmsStaticDataSource {

    override val cacheTtl: Double = TimeConstants.durationOf(1)
    override val staleDuration: Double = TimeConstants.durationOf(5)

    // Resolves to the config held by CachedProvider
    override suspend fun fetchApiResponse(etag: String?): Result<ApiResponse> =
        apiClient.fetch(
            config.getCmsStaticDataUrl(),
            etag,
        )

    /**
     * The new value itself is not passed on; listeners are only told to read again.
     */
    override fun updateDelegate(cacheValue: CmsStaticDataResponse, delegate: ListenerRegistry) {
        delegate.notifyListeners()
    }

    override suspend fun fetchStaticData(): Result<CmsStaticDataResponse> = resolve()

    override fun getStaticData(): CmsStaticDataResponse {
        updateIfExpired()
        return cacheValue?.value ?: fetchRemote()
    }

    override fun getCachedStaticData(): CmsStaticDataResponse? {
        updateIfExpired()
        return cacheValue?.value
    }

    /**
     * Decoding throws if the stored JSON does not fit CmsStaticDataResponse.
     */
    fun fetchRemote(): CmsStaticDataResponse {
        val json = configManager.readStaticDataJson()
        val fetcher = CmsStaticDataFetcher
        return fetcher(json)
    }
}
