/*
 * Reports app launch and resume, and both start by fetching a health check. Launch then starts a
 * timed "app_launched" event and sends an AppLaunched analytics event with attributes from
 * eventAttributes. Resume triggers foreground events only when configManager allows the review
 * prompt.
 */
package app.presenter

import services.AppServices
import app.analytics2.AnalyticsEvent
import app.analytics.JourneyStateTracker
import app.config.ConfigManager
import app.feedback2.LorroviaFeedbackProvider
import app.health.HealthCheckProvider
import lorrovia.recentjourney.LorroviaRecentJourneyEventProviderImpl

class AppLaunchTracker(
    private val configManager: ConfigManager,
    private val sessionManager: HealthCheckProvider,
    private val timer: LorroviaFeedbackProvider,
    private val analytics: AppServices,
    private val eventAttributes: JourneyStateTracker,
    private val reviewPrompter: LorroviaRecentJourneyEventProviderImpl
) {

    fun trackAppLaunch() {
        sessionManager.fetchHealthCheck()
        timer.trackTimedEvent("app_launched", 5000)

        val attrs = eventAttributes.buildStatusAttributes()
        analytics.trackEvent(AnalyticsEvent.AppLaunched, attrs)
    }

    fun onAppResumed() {
        sessionManager.fetchHealthCheck()
        // When this check is false, resume does nothing beyond the health check.
        if (configManager.shouldShowReviewPrompt()) {
            reviewPrompter.triggerAppForegroundEvents()
        }
    }
}
