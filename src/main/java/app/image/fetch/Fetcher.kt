package app.image.fetch

import request.RequestOptions

/**
 * Loads image data for one request. A factory returns null to decline input it cannot handle.
 */
interface Fetcher {

    /** An interface for creating new [Fetcher] instances. */
    interface Factory<T : Any> {

        /**
         * Create a new [Fetcher] for the given [data].
         *
         * @return A [Fetcher] or null if this factory does not support handling the data type.
         */
        fun create(data: T, options: RequestOptions): Fetcher?
    }

    /** Fetch the image data and return a [FetchResult]. */
    suspend fun fetch(): FetchResult
}
