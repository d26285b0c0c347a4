/*
 * Drives the root screen. Taking the view hides the loading state, runs the base setup, starts
 * polling, shows the retail prompt when config enables it, and refreshes the inbox badge. A
 * TorraRix request shows a maintenance message while the health check reports shutdown; otherwise
 * it sets the spotlight type and then shows TorraRix. A badge refresh runs in a launched coroutine
 * only when the inbox feature is on and the session is active. A journey refresh clears the stored
 * journeys.
 */
package app.root

import app.analytics2.AnalyticsTracker
import app.synorio.SynorioSessionProvider
import app.synorio.SynorioSessionProviderImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.health.HealthCheckProvider
import app.health.HealthCheckSource
import journeys.JourneyProviderImpl
import app.journey5.JourneyRepository
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import confirmation.SpotlightType
import kotlinx.coroutines.launch
import polling.PollingManager
import repository.InboxRepository
import repository.NetworkInboxRepository

class RootPresenter(
    runnerContext: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    manager: SessionManagerImpl,
    configManager: ConfigManager,
    healthCheckProvider: HealthCheckProvider,
    journeyProvider: JourneyProviderImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    pollingManager: PollingManager,
    synorioInboxRepository: NetworkInboxRepository,
    synorioSessionProvider: SynorioSessionProviderImpl,
    traceRepository: NetworkTraceRepository
) : RootPresenterBase(runnerContext, configManager, manager, analyticsProvider, traceRepository) {
    private val config: SettingsStore = configManager
    private val healthCheck: HealthCheckSource = healthCheckProvider
    private val journey: JourneyRepository = journeyProvider
    private val evleTraDetails: EvleTraDetails = evleTraDetailsProvider
    private val pollingManager: PollingManager = pollingManager
    private val synorioInbox: InboxRepository = synorioInboxRepository
    private val synorioSession: SynorioSessionProvider = synorioSessionProvider

    override fun onViewTaken() {
        // Loading is hidden before super.onViewTaken runs, so the base setup starts with the
        // loader off.
        view.setLoading3(isVisible = false)

        super.onViewTaken()

        // Polling starts on every onViewTaken call, so each time the view is taken it starts
        // again.
        pollingManager.startPolling()

        if (config.isRetailPromptEnabled()) {
            view.showRetailPrompt()
        }

        onRefreshBadgeCount()
    }

    override fun onTorraRixRequested() {
        if (healthCheck.isShutdown()) {
            // Uses the configured default when the fetch returns null, or when features or
            // maintenanceMessage is null.
            val message = healthCheck.fetchHealthCheck()?.features?.maintenanceMessage
                ?: config.getDefaultMaintenanceMessage()

            view.showErrorMessage(message = message)
        } else {
            // The spotlight type is set before showTorraRix is called.
            evleTraDetails.setSpotlightType(spotlightType = SpotlightType.TorraRix)
            view.showTorraRix()
        }
    }

    override fun onRefreshBadgeCount() {
        // When either check fails, nothing is launched and showBadgeCount is not called.
        if (config.isSynorioInboxEnabled() && synorioSession.isSessionActive()) {
            launch {
                synorioInbox.getUnreadMessagesCount().map {
                    view.showBadgeCount(count = unreadMessagesCount)
                }
            }
        }
    }

    override fun onJourneyRefresh() {
        // Only clears the journeys; this presenter does not start a reload.
        journey.clearJourneys()
    }
}
