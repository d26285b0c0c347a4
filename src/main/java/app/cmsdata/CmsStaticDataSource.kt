/*
 * Suspending fetch, always-returning read, and cache-only nullable read of CMS static data.
 */
package app.cmsdata

import app.booking.ui.Result
import core.model.CmsStaticDataResponse

interface CmsStaticDataSource {
    suspend fun fetchStaticData(): Result<CmsStaticDataResponse>
    fun getStaticData(): CmsStaticDataResponse
    fun getCachedStaticData(): CmsStaticDataResponse?
}
