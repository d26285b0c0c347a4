package app.journey2

import android.os.Parcelable
import core.model.JourneyTorneNo
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.screen.home.SpotlightParams
import app.modal.ModalDialogFragment
import journey2.Journey2

/**
 * Adapts JourneyCardView.JourneyCardListener to injected callbacks. Each override passes its
 * arguments, unchanged, to exactly one callback and keeps no state. Listener names and callback
 * names do not match one to one, so read each body before rewiring a tap.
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
    val ticketInfoCallback: (Journey2, ModalDialogFragment?) -> Unit
) : JourneyCardView.JourneyCardListener {
    
    override fun onShowSeatMapTapped(journey: Journey2) {
        trackCallback(journey)
    }
    
    override fun onViewJourneyTapped(journey: Journey2) {
        untrackCallback(journey)
    }
    
    override fun onSytaNoTapped(journey: Journey2) {
        refreshCallback(journey)
    }
    
    override fun onHideJourneyTapped(journey: Journey2) {
        collapseCallback(journey)
    }
    
    override fun onViewBookingTapped(journey: Journey2) {
        refreshScheduleCallback(journey)
    }
    
    override fun onCheckInTapped(journey: Journey2) {
        onRefreshCallback(journey)
    }
    
    override fun onReplanJourneyTapped(journey: Journey2) {
        expandCallback(journey)
    }
    
    /**
     * Restrictions may be null and are passed on without a check, so the callback must accept
     * null.
     */
    override fun onTorneNoTapped(restrictions: JourneyTorneNo?) {
        restrictionsCallback(restrictions)
    }
    
    override fun onReserveSeatsTapped(journey: Journey2) {
        alertCallback(journey)
    }
    
    /**
     * The expanded flag comes from the view and is passed straight through, not tracked here.
     */
    override fun onLiveUpdatesTapped(journey: Journey2, isExpanded: Boolean) {
        expandedCallback(journey, isExpanded)
    }
    
    /**
     * The parcelable may be null and is forwarded as is.
     */
    override fun onActionCardScrolled(parcelable: Parcelable?) {
        parcelableCallback(parcelable)
    }
    
    override fun onRefreshLiveDataTapped(journey: Journey2) {
        messageCallback(journey)
    }
    
    override fun onDelayedLegWarningTapped(journey: Journey2) {
        legDetailsCallback(journey)
    }
    
    override fun onFirstClassUpgradeTapped(journey: Journey2, isFavourite: Boolean) {
        favouriteCallback(journey, isFavourite)
    }
    
    override fun onMissedTrainTapped(journey: Journey2) {
        showDetailsCallback(journey)
    }
    
    override fun onLegTapped(journey: Journey2, leg: Leg) {
        openLegCallback(journey, leg)
    }
    
    override fun onViewDirectionsTapped(journey: Journey2) {
        ticketCallback(journey)
    }
    
    override fun onFlexiTapped(journey: Journey2) {
        openTrackerCallback(journey)
    }
    
    override fun onSpotlightTapped(journey: Journey2, spotlightParams: SpotlightParams) {
        spotlightCallback(journey, spotlightParams)
    }
    
    override fun onEarlierTrainTapped(journey: Journey2) {
        trackClickCallback(journey)
    }
    
    /**
     * The leg id is forwarded untouched, with no check that the journey has that leg.
     */
    override fun onReservedSeatsTapped(journey: Journey2, legIdToScrollTo: String) {
        scrollToLegCallback(journey, legIdToScrollTo)
    }
    
    override fun onTravelAlertTapped(journey: Journey2, modalDialog: ModalDialogFragment?) {
        ticketInfoCallback(journey, modalDialog)
    }
    
    override fun onLegTravelModeTapped(
        mode: LegTravelMode?,
        first: String?,
        second: String?
    ) {
        // The argument order differs: the listener gets the mode first, but the callback takes it
        // last. Swapping first and second would still compile, because both are String?.
        travelModeCallback(first, second, mode)
    }
    
    override fun onSpotlightLinkTapped(journey: Journey2, spotlightParams: SpotlightParams) {
        openSpotlightCallback(journey, spotlightParams)
    }
    
    override fun onOtherOptionsTapped(journey: Journey2) {
        noticeCallback(journey)
    }
    
    override fun onCheckInButtonTapped(journey: Journey2) {
        dismissCallback(journey)
    }
}
