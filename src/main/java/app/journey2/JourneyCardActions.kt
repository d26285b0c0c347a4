/*
 * Routes card taps from the listener to the constructor callbacks and does nothing else. Most
 * parameters share the type JourneyAction, so passing them in another order still compiles but
 * sends taps to other handlers. Callers must keep the order. Each callback is reached from at
 * least one override. Only ticketInfoCallback is reached from two, and its Boolean tells them
 * apart. A caller that wants a tap ignored can pass a no-op such as EmptyJourneyAction or
 * EmptySpotlightAction.
 */
package app.journey2

import android.os.Parcelable
import core.model.JourneyTorneNo
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.screen.home.SpotlightParams
import liveupdates.LiveUpdatesLauncher
import journey2.Journey2

/**
 * Adapts JourneyCardView.JourneyCardListener to injected callbacks. Each override passes its
 * arguments to exactly one callback and keeps no state. The callbacks come in the order of
 * JourneyCardCallbacksFactory.create's parameters, whose names tell which tap each one serves.
 */
class JourneyCardActions(
    val showDetailsCallback: JourneyAction,
    val spotlightCallback: SpotlightAction,
    val favouriteCallback: FavouriteCallback,
    val expandedCallback: ExpandedCallback,
    val dismissCallback: JourneyAction,
    val openSpotlightCallback: SpotlightAction,
    val collapseCallback: JourneyAction,
    val refreshCallback: JourneyAction,
    val openTrackerCallback: JourneyAction,
    val trackClickCallback: JourneyAction,
    val scrollToLegCallback: LegAction,
    val expandCallback: JourneyAction,
    val trackCallback: JourneyAction,
    val untrackCallback: JourneyAction,
    val openLegCallback: (Journey2, Leg) -> Unit,
    val restrictionsCallback: (JourneyTorneNo?) -> Unit,
    val refreshScheduleCallback: JourneyAction,
    val travelModeCallback: (String?, String?, LegTravelMode?) -> Unit,
    val parcelableCallback: (Parcelable?) -> Unit,
    val onRefreshCallback: JourneyAction,
    val legDetailsCallback: JourneyAction,
    val messageCallback: JourneyAction,
    val noticeCallback: JourneyAction,
    val alertCallback: JourneyAction,
    val ticketCallback: JourneyAction,
    val ticketInfoCallback: (Journey2, Boolean) -> Unit
) : JourneyCardView.JourneyCardListener {

    /**
     * Only these bodies decide which callback an event reaches, not the matching of names, so when
     * editing a pairing, check the caller's argument for that position too.
     */
    override fun onShowSeatMapTapped(journey: Journey2) = trackCallback(journey)

    override fun onViewJourneyTapped(journey: Journey2) = trackClickCallback(journey)

    override fun onSytaNoTapped(journey: Journey2) = refreshCallback(journey)

    override fun onViewBookingTapped(journey: Journey2) = collapseCallback(journey)

    override fun onHideJourneyTapped(journey: Journey2) = openTrackerCallback(journey)

    override fun onFlexiTapped(journey: Journey2) = dismissCallback(journey)

    override fun onCheckInButtonTapped(journey: Journey2) = expandCallback(journey)

    /**
     * Restrictions may be null and go on unchecked, so restrictionsCallback must cope with null.
     */
    override fun onTorneNoTapped(restrictions: JourneyTorneNo?) = restrictionsCallback(restrictions)

    override fun onReserveSeatsTapped(journey: Journey2) = untrackCallback(journey)

    /**
     * showDescription passes through untouched, the same shape onLaterTrainTapped uses for
     * expandedCallback, and swapping the two callbacks would compile.
     */
    override fun onEarlierTrainTapped(journey: Journey2, showDescription: Boolean) =
        favouriteCallback(journey, showDescription)

    /**
     * The listener supplies a non-null Parcelable, which the nullable parameter of
     * parcelableCallback accepts as is.
     */
    override fun onActionCardScroll(scrolledState: Parcelable) = parcelableCallback(scrolledState)

    override fun onRefreshLiveDataTapped(journey: Journey2) = refreshScheduleCallback(journey)

    override fun onHorizonDismissTapped(journey: Journey2) = messageCallback(journey)

    override fun onLaterTrainTapped(journey: Journey2, showDescription: Boolean) =
        expandedCallback(journey, showDescription)

    override fun onMissedTrainTapped(journey: Journey2) = showDetailsCallback(journey)

    /**
     * The tapped Leg object is forwarded whole, unlike onDelayedLegWarningTapped, which passes
     * only an id string.
     */
    override fun onLegTapped(journey: Journey2, leg: Leg) = openLegCallback(journey, leg)

    override fun onHorizonShowOptionsTapped(journey: Journey2) = onRefreshCallback(journey)

    override fun onHorizonCannotMakeJourneyTapped(journey: Journey2) = legDetailsCallback(journey)

    override fun onFirstClassUpgradeTapped(journey: Journey2, params: SpotlightParams) =
        spotlightCallback(journey, params)

    override fun onHorizonRenraTroTapped(journey: Journey2) = noticeCallback(journey)

    /**
     * The raw legID string goes on unchanged; no leg is looked up or checked against the journey
     * here.
     */
    override fun onDelayedLegWarningTapped(journey: Journey2, legID: String) =
        scrollToLegCallback(journey, legID)

    /** Opens live updates at the top; the launcher's context is not needed by the callback. */
    override fun onLiveUpdatesTapped(journey: Journey2, launcher: LiveUpdatesLauncher) =
        ticketInfoCallback(journey, false)

    override fun onViewDirectionsTapped(mode: LegTravelMode, originCode: String, destinationCode: String) {
        // The argument order differs: the listener gets the mode first, the callback takes it last.
        travelModeCallback(originCode, destinationCode, mode)
    }

    /**
     * Same argument shape as onFirstClassUpgradeTapped, but this tap goes to
     * openSpotlightCallback, not spotlightCallback.
     */
    override fun onSpotlightLinkTapped(journey: Journey2, params: SpotlightParams) =
        openSpotlightCallback(journey, params)

    override fun onHorizonManageBookingTapped(journey: Journey2) = alertCallback(journey)

    /** A multi-leg action card tells of a disrupted leg: live updates open at the notice. */
    override fun onMultiLegActionCardTapped(journey: Journey2) = ticketInfoCallback(journey, true)

    /**
     * Nothing filters repeats, so every dismissal event reaches ticketCallback, even for a journey
     * already dismissed.
     */
    override fun onActionCardDismissed(journey: Journey2) = ticketCallback(journey)
}
