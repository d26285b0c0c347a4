/*
 * Keeps adult and child counts for a search form and mirrors each change onto the view. The counts
 * are loaded from the form's stationList when the view is attached and changed only through
 * setAdultsCount and setChildrenCount, which refresh the shown number, the remove button and the
 * group-booking state. On confirm they are written back with scrollTo before the screen is
 * dismissed. A total of nine disables both add buttons and shows group booking info.
 */
package passengers

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.search2.StationView
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

class PassengerSelectionPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    private val searchFormParametersProvider: StationView,
    private val configManager: ConfigManager,
    private val analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataSource,
    traceRepository: NetworkTraceRepository
) : PassengerSelectionBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Both counts are zero until onViewTaken copies the form's values; they change only through
     * the two setters so the view stays in step.
     */
    private var adultCount = 0
    private var childCount = 0

    override fun onViewTaken() {
        super.onViewTaken()

        // Prefer the CMS child validity message, falling back to the config default.
        val childValidityMessage = cmsStaticDataProvider.getCachedStaticData()?.childValidityMessage
            ?: configManager.getDefaultChildValidityMessage()
        view.showChildValidityMessage(childValidityMessage)

        // Adults are set before children, so the first group-booking check sees the new adults
        // with zero children: with 5 adults and 4 children the first call sees 5 and enables
        // adding, the second sees 9 and disables it.
        setAdultsCount(searchFormParametersProvider.stationList.adultCount)
        setChildrenCount(searchFormParametersProvider.stationList.childCount)
    }

    override fun onRemoveAdultTapped() {
        // When only one passenger remains, removing them swaps the type instead of leaving zero: 1
        // adult and 0 children become 0 adults and 1 child.
        if (1 == childCount + adultCount) {
            setAdultsCount(adultCount - 1)
            setChildrenCount(childCount + 1)
        } else if (adultCount >= 1) {
            setAdultsCount(adultCount - 1)
        }
        // The event reports the adult count after the change, not the total.
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "remove_adult_tapped"),
                Pair("number_of_passengers", adultCount)
            )
        )
    }

    override fun onAddAdultTapped() {
        // Adding is allowed only below nine in total; at eight a tap brings the total to nine,
        // which disables both add buttons.
        if (adultCount + childCount < 9) {
            setAdultsCount(adultCount + 1)
        }
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "add_adult_tapped"),
                Pair("number_of_passengers", adultCount)
            )
        )
    }

    override fun onRemoveChildTapped() {
        // Mirror of the adult case: 0 adults and 1 child become 1 adult and 0 children.
        if (1 == childCount + adultCount) {
            setChildrenCount(childCount - 1)
            setAdultsCount(adultCount + 1)
        } else if (childCount >= 1) {
            setChildrenCount(childCount - 1)
        }
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "remove_child_tapped"),
                Pair("number_of_passengers", childCount)
            )
        )
    }

    override fun onAddChildTapped() {
        if (adultCount + childCount < 9) {
            setChildrenCount(childCount + 1)
        }
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "add_child_tapped"),
                Pair("number_of_passengers", childCount)
            )
        )
    }

    override fun onConfirmTapped() {
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "confirm_passengers_tapped"),
                Pair("number_of_passengers", childCount + adultCount),
                Pair("passengers", "${adultCount}:${childCount}")
            )
        )

        // The event is sent before validation, so a rejected confirm is still tracked; with a
        // total outside 1 to 9 the screen stays open.
        val isPassengerCountValid = validatePassengers()
        if (!isPassengerCountValid) {
            return
        }

        searchFormParametersProvider.scrollTo(adultCount, childCount)
        view.dismiss()
    }

    private fun setAdultsCount(count: Int) {
        adultCount = count
        view.setAdultCount(count)
        // Uses the new adult count with the current child count, so the group-booking state is
        // recomputed on every count change.
        updateGroupBookingState(childCount + count)
        if (count >= 1) {
            view.enableAdultRemove()
        } else {
            view.disableAdultRemove()
        }
    }

    private fun setChildrenCount(count: Int) {
        childCount = count
        view.setChildCount(count)
        updateGroupBookingState(adultCount + count)
        if (count >= 1) {
            view.enableChildRemove()
        } else {
            view.disableChildRemove()
        }
    }

    override fun onGroupInfoTapped() {
        analyticsProvider.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                Pair("booking_search_step", "passenger_selection"),
                Pair("action", "group_booking_info_tapped")
            )
        )
        // The configured link, when present, takes precedence over the group booking website.
        if (configManager.hasGroupBookingLink()) {
            view.openGroupBookingLink(configManager.getGroupBookingLink())
        } else {
            view.openGroupBookingWebsite(configManager.getGroupBookingWebsite())
        }
    }

    private fun updateGroupBookingState(amountOfPassengers: Int) {
        when {
            amountOfPassengers == 9 -> {
                setAddButtonsEnabled(false)
                analyticsProvider.trackEvent(
                    AnalyticsEvent.BookingSearchEvent,
                    mapOf(
                        Pair("booking_search_step", "passenger_selection"),
                        Pair("action", "group_booking_info_shown")
                    )
                )
                view.showGroupBookingInfo(configManager.getGroupBookingInfo())
            }
            // A total above nine matches no branch, leaving the buttons and info as they were.
            amountOfPassengers < 9 -> {
                setAddButtonsEnabled(true)
                view.hideGroupBookingInfo()
            }
        }
    }

    /**
     * The total must be between one and nine inclusive, so zero passengers cannot be confirmed.
     */
    private fun validatePassengers(): Boolean = adultCount + childCount in 1..9

    private fun setAddButtonsEnabled(enabled: Boolean) {
        if (enabled) {
            view.enableAdultAdd()
            view.enableChildAdd()
        } else {
            view.disableAdultAdd()
            view.disableChildAdd()
        }
    }
}
