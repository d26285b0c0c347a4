/*
 * Interface that joins the upgrade-search and alternate-trains listener callbacks with the home
 * screen's lifecycle, refresh and journey events. It also carries the analytics hooks, so a single
 * implementation receives every UI callback and every tracking callback for the screen.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent
import app.analytics2.SpotlightType
import app.sytero.alternatetrains.AlternateTrainsListener
import app.sytero.alternatetrains.UpgradeSearchListener
import journey2.Journey2

/**
 * Callbacks from the UI / lifecycle.
 */
interface HomeOffersActions : UpgradeSearchListener, AlternateTrainsListener {

    fun onRefresh()

    fun onJourneySelected(journey: Journey2, showTicketsPdf: Boolean)

    fun onJourneyDismissed(journey: Journey2)

    /**
     * isChecked carries the toggle's new state, so implementations need not keep track of the
     * previous one.
     */
    fun onJourneyToggled(journey: Journey2, isChecked: Boolean)

    /**
     * The view is nullable, so implementations must tolerate attaching without one.
     */
    fun onAttach(presenter: HomePresenterBase, view: HomeOffersView?)

    fun onStart()

    /**
     * Here the spotlight type is required, while onViewTracked and onJourneyViewTracked accept
     * null.
     */
    fun onEventTracked(analyticsEvent: AnalyticsEvent, spotlightType: SpotlightType)

    fun onViewTracked(spotlightType: SpotlightType?)

    /**
     * Unlike onViewTracked, this ties the tracked view to a single journey.
     */
    fun onJourneyViewTracked(journey: Journey2, spotlightType: SpotlightType?)

    fun onStop()
}
