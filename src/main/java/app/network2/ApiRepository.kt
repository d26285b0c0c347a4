package app.network2

import app.booking.ui.Result

/**
 * Repository interface for fetching raw JSON data from network endpoints,
 * with conditional GET support.
 */
interface ApiRepository {
    /**
     * A null etag requests the resource unconditionally.
     */
    suspend fun fetch(url: String, etag: String?): Result<ApiResponse>
}
