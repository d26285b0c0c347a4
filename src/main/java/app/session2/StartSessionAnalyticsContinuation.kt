/*
 * Asks the session manager's session provider to refresh its session info.
 */
package app.session2

// SessionManagerImpl$analyticsAndEngagementForStartSession$3
internal suspend fun startSessionAnalytics(sessionManager: SessionManagerImpl) {
    sessionManager.synorioSessionProvider.refreshSynorioSessionInfo()
}
