package core.screen.home

import app.config.ConfigManager
import app.config.SettingsStore

/**
 * Resolves a state value from the configuration:
 *   - 1 — journey ticketing is not enabled
 *   - 3 — the reservation prompt is set and the reservation prompt flag is enabled
 *   - 2 — otherwise
 */
class JourneyActionStateResolver(
    configManager: ConfigManager,
) : Countable {

    val configManager: SettingsStore = configManager

    override fun size(): Int = when {
        // Checked first, so 1 wins even when the reservation prompt is set.
        !configManager.isJourneyTicketingEnabled() -> 1
        // The == true comparison treats a null result as not set, which gives 2.
        configManager.reservationConfig().isReservationPrompt() == true &&
                configManager.isReservationPromptEnabled() -> 3
        else -> 2
    }
}
