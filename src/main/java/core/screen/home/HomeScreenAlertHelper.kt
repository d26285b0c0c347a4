package core.screen.home

import app.config.ConfigManager
import app.config.SettingsStore

/** Decides which banner the home screen shows. */
interface HomeScreenAlertHelper {
    fun getAlertType(): HomeScreenAlertState
}

/**
 * The configured alert wins over the seat reservation prompt; with neither switched on no banner
 * is shown.
 */
class HomeScreenAlertHelperImpl(configManager: ConfigManager) : HomeScreenAlertHelper {
    private val config: SettingsStore = configManager

    override fun getAlertType(): HomeScreenAlertState = when {
        config.v1() != null -> HomeScreenAlertState.ALERT
        config.isReservationPromptEnabled() -> HomeScreenAlertState.RESERVATION_PROMPT
        else -> HomeScreenAlertState.NONE
    }
}
