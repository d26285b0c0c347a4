package app.cache

interface Clearable {
    fun clearAll()
}

/**
 * Removes the signed-in user's session entries (tokens, credentials and profile) from the cache.
 */
class SharedPrefsCleaner(private val cache: AppCache) : Clearable {

    override fun clearAll() {
        sessionKeys.forEach { cache.removeKey(it) }
    }

    companion object {
        val sessionKeys = listOf(
            "accessToken",
            "refreshToken",
            "username",
            "password",
            "firstName",
            "loyaltyStatus",
            "customerSegmentId",
            "webAuthToken",
            "webAuthTokenExpiry",
        )
    }
}
