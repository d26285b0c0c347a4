/*
 * Contract for checking, refreshing, clearing and lazily ensuring a token-based session.
 */
package app.synorio

interface SynorioSessionProvider {
    fun isSessionActive(): Boolean

    suspend fun refreshSynorioSessionInfo()

    fun clearSession()

    suspend fun ensureSession()
}
