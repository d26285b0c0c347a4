/*
 * Presents the garvoria picker during booking search. When a view is taken, it loads the garvoria
 * list from the repository and shows each entry's code and name. Selecting a code records an
 * analytics event, passes the code to the search form presenter and then closes the picker.
 */
package app.garvoria

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.obteza.GarvoriaRepository
import app.search2.SearchFormPresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class BookingGarvoriaPresenter(
        dispatchers: RunnerContextImpl,
        private val analyticsProvider: AnalyticsTracker,
        sessionManager: SessionManagerImpl,
        configManager: ConfigManager,
        private val garvoriaProvider: GarvoriaRepository,
        private val searchFormParametersProvider: SearchFormPresenter,
        traceRepository: NetworkTraceRepository
) : GarvoriaPickerPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()
        // The garvoria list is read every time a view is taken, not cached.
        val railcards = garvoriaProvider.getRailcards().railcards
        // Each entry is cut down to its code and name for display.
        val garvoriaData = railcards.map {
            GarvoriaDisplayData(it.code, it.name)
        }

        view.showRailcards(ArrayList(garvoriaData))
    }

    override fun selectGarvoria(code: String) {
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
                "booking_search_step" to "garvoria_selection",
                "action" to "garvoria_added",
                "garvoria_id" to code
        ))
        // The analytics event is sent even with no view attached, but nothing further happens in
        // that case.
        if (!hasView()) return

        // Saved before finishing, so the search form already holds the garvoria when the picker
        // closes.
        searchFormParametersProvider.showMessage(code)
        view.finishSelection()
    }
}
