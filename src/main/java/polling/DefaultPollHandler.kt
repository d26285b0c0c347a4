package polling

import app.config.ConfigManager
import app.config.SettingsStore
import journeys.JourneyProviderImpl
import app.journey5.JourneyRepository

/**
 * Poll handler that clears the cached journeys on each polling cycle.
 */
class DefaultPollHandler(
    configManager: ConfigManager,
    refresher: JourneyProviderImpl
) : PollHandler {

    val configManager: SettingsStore = configManager
    val refresher: JourneyRepository = refresher

    override fun update() {
        // Clears on every cycle. Unlike the spotlight handler, it does not check isPollingEnabled.
        refresher.clearJourneys()
    }
}
