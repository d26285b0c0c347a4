/*
 * Suspending source that hands back its data wrapped in a Result.
 */
package provider.cache

import app.booking.ui.Result

interface CachedDataSource<T> {
    suspend fun fetch(): Result<T>
}
