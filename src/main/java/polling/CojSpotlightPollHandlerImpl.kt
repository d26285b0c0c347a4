package polling

import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.screen.home.HomeOffersActions
import core.screen.home.HomeSpotlightHelperImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Handles polling of the spotlight.
 *
 * Refreshes the spotlight on each polling cycle when the configuration
 * has polling enabled.
 */
class CojSpotlightPollHandlerImpl(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    spotlightRepository: HomeSpotlightHelperImpl
) : PollHandler, CoroutineScope {

    val dispatcherHolder: RunnerContext = dispatchers

    /**
     * A getter rather than a stored value, so scope, declared below, is initialised before first
     * use. Every launch becomes a child of that SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherHolder.dispatcher.plus(
            scope
        )

    val configManager: SettingsStore = configManager
    val spotlightRepository: HomeOffersActions = spotlightRepository
    /**
     * SupervisorJob, so one failed refresh does not cancel the scope and block later polls.
     */
    val scope: Job = SupervisorJob()

    override fun update() {
        // Only refreshes when polling is enabled
        if (configManager.isPollingEnabled) {
            // update returns without waiting. Within each coroutine, onStart (the upgrade and
            // change-of-journey checks) runs before onStop (a new search when the journey changed).
            launch {
                spotlightRepository.onStart()
                spotlightRepository.onStop()
            }
        }
    }
}
