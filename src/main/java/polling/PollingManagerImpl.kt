package polling

import app.config.ConfigManager
import app.config.SettingsStore
import app.coroutine.CoroutineManager
import app.session.SessionTimerRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import time.TimeConstants

/**
 * Periodic polling manager.
 *
 * Launches a repeating coroutine that:
 * 1. Calls each [PollHandler.update] to trigger updates
 * 2. Waits for a configurable interval based on app state (active/idle)
 *
 * @see PollHandler
 */
class PollingManagerImpl(
    configManager: ConfigManager,
    handlers: List<PollHandler>,
    appStateProvider: SessionTimerRegistry
) : PollingManager {
    val configManager: SettingsStore = configManager

    val handlers: List<PollHandler> = handlers
    val appStateProvider: CoroutineManager = appStateProvider
    var pollJob: Job? = null
    val scope: CoroutineScope = MainScope()

    /** Cancels any prior poll loop and launches a new one that runs until cancelled. */
    override fun startPolling() {
        // Cancel before relaunching, so repeated startPolling calls never leave two loops running.
        pollJob?.cancel(null)
        pollJob = scope.launch {
            // Runs until pollJob is cancelled. A handler that throws ends this loop.
            while (true) {
                handlers.forEach { it.update() }
                // The interval is re-read on every cycle, so config changes apply from the next
                // wait.
                val delay = if (appStateProvider.isRunning()) {
                    TimeConstants.toMillis(configManager.activePollInterval)
                } else {
                    TimeConstants.toMillis(configManager.idlePollInterval)
                }
                delay(delay.toLong())
            }
        }
    }
}
