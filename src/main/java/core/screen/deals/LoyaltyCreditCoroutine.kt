package core.screen.deals

import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

/**
 * Body of the coroutine that [ExploreDealsChooseJourneyPresenter] launches before fetching
 * loyalty credit: it waits for the configured interval.
 */
internal class LoyaltyCreditCoroutine(
    private val presenter: ExploreDealsChooseJourneyPresenter,
) {
    suspend operator fun invoke() {
        try {
            // The interval comes from config; a zero or negative value returns at once, as delay
            // does.
            delay(presenter.configManager.levelDetailsRefreshIntervalMillis)
        } catch (e: CancellationException) {
            // A cancelled wait simply ends the coroutine.
        }
    }
}
