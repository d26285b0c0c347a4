/*
 * Base presenter for Explore Deals: it passes its services unchanged to BasePresenter, holds the
 * preference state and declares the picker and apply steps every subclass must implement. The
 * state's data class has only val properties, so changing a section means assigning state a new
 * copy. The accommodation section lists every AccommodationOption, so a new enum constant becomes
 * a filter option without a change here.
 */
package core.screen.deals

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.util.DiscountUtils
import journey2.DateSelection

/**
 * Base presenter for the Explore Deals screen; holds the journey preference filters.
 */
abstract class ExploreDealsPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<ExploreDealsView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository,
), ExploreDealsView2 {
    override val logTag: String = "Explore deals to ..."

    // Preference sections; the accommodation section starts with "Any class" checked.
    var state = ExploreDealsJourneyPreferencesState(
        departureDay = DiscountUtils.weekdayFilterState(),
        departureTimeslot = DiscountUtils.timeslotFilterState(),
        returnDay = DiscountUtils.weekdayFilterState(),
        returnTimeslot = DiscountUtils.timeslotFilterState(),
        accommodation = ExploreDealsFilterState(
            unfiltered = ExploreDealsUnfilteredItem(value = true, displayName = "Any class"),
            options = AccommodationOption.values().map { ExploreDealsFilterItem(it) }
        ),
    )

    /**
     * The code here calls none of these abstract steps; each subclass decides when they run in
     * response to the view.
     */
    abstract fun showDatePicker()
    abstract fun showJourneyChoice(selection: DateSelection.RangeSelection)
    abstract fun showTripTypeChoice()
    abstract fun showAccommodationChoice()
    abstract fun applyDate(section: ExploreDealsFilterSection, value: Int)
    abstract fun applyTime(section: ExploreDealsFilterSection)
}
