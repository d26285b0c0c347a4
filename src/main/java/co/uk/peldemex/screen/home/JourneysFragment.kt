/*
 * Implements the journeys tab as a passive JourneysView: a JourneysPresenterBase taken from the
 * component provider calls the override methods here, which only toggle views, swap child
 * fragments or launch other screens. setScreenState shows exactly one of the loading layout, the
 * not-logged-in container or the journey summary container. Journey data is never drawn here;
 * showJourneySummary wraps it in a fresh JourneySummaryFragment. Login prompts live in a
 * NotLoggedInFragments stack, whose top entry is switched off whenever journeys are shown.
 * presenter and notLoggedInFragments are created in onCreateView, so the other methods rely on
 * onCreateView having already run.
 */
package co.uk.peldemex.screen.home

import account.NotLoggedInFragments
import app.analytics2.ScreenName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import core.screen.account.SsoSessionHelper as NotLoggedInListener
import co.uk.peldemex.BaseFragmentTab
import co.uk.peldemex.screen.journeys.JourneySummaryFragment
import co.uk.peldemex.view.CustomProgressView
import com.google.android.material.button.MaterialButton
import core.model.sytero.JourneyDirection
import core.model.shared.LegTravelMode
import app.util.AppUtils.renraTroIntent as changeJourneyIntent
import app.util.getComponentProvider
import app.util.DiscountUtils.loadDrawable
import app.util.setAccessibilityRoleWithHint as request_accessibility_update
import app.util.AppUtils.startHelp
import app.util.AppUtils.startItinerary
import journey2.FlexiProduct
import journey2.Journey
import journeys.JourneySection
import journeys.JourneysPresenterBase
import journeys.JourneysView
import app.dispatch2.LoggedInFragmentType
import app.presenter.AlertAction
import app.home.ui.Tab
import app.ui.helpers.NavigationHelpers.Companion.openSytaNo as openETickets
import uk.co.icectoc.customer.R
import java.util.HashMap
import java.util.Locale

class JourneysFragment : BaseFragmentTab(), JourneysView {

    /**
     * Assigned in onCreateView from the component provider, handed to each JourneySummaryFragment,
     * and released with dropView in onDestroy; reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: JourneysPresenterBase
    companion object {
        fun newInstance() = JourneysFragment()
    }

    /**
     * Stack of child fragments placed in notLoggedInStateContainer; rebuilt in onCreateView from
     * the saved bundle and written back in onSaveInstanceState.
     */
    lateinit var notLoggedInFragments: NotLoggedInFragments

    override val launchPage = Tab.JOURNEYS
    /**
     * Section last passed to showJourneySummary; the swipe-to-refresh listener reloads this
     * section, so it stays UPCOMING until the presenter shows a section.
     */
    var selectedJourneyType = JourneySection.UPCOMING

    /**
     * Each value maps to one visibility combination in setScreenState; the two not-logged-in
     * values differ only in hiding the app bar when the host is not a RootActivity.
     */
    enum class JourneysState {
        LOADING_JOURNEYS,
        DISPLAYING_JOURNEYS,
        NOT_LOGGED_IN,
        SSO_NOT_LOGGED_IN
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter must also implement SsoSessionHelper, or the cast two lines below throws
        // ClassCastException.
        presenter = getComponentProvider().journeysPresenter()
        // savedInstanceState is passed in so the stack can pair with the state written by
        // onSaveInstanceState.
        notLoggedInFragments = NotLoggedInFragments(savedInstanceState, childFragmentManager)
        notLoggedInFragments.setup(presenter as NotLoggedInListener, R.id.notLoggedInStateContainer)
        return inflater.inflate(R.layout.fragment_journeys, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the child stack's state in the same bundle that onCreateView later hands to
        // NotLoggedInFragments.
        notLoggedInFragments.fragmentStack.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter, pairing with the takeView calls in
        // refreshAnalytics and onTrackingFlowComplete.
        presenter.dropView()
    }

    override fun onTabReselected() {
        super.onTabReselected()
        // Reselection is forwarded to whichever not-logged-in fragment is on top; with an empty
        // stack nothing happens.
        notLoggedInFragments.fragmentStack.current()?.onTabReselected()
    }

    override fun showLoading() {
        setScreenState(JourneysState.LOADING_JOURNEYS)
    }

    override fun showEmpty() {
        // Swaps the stale-data refresh link for the spinner; hideProgress does the reverse, and
        // the refresh link's click handler calls this first.
        requireView().findViewById<TextView>(R.id.staleDataRefreshText).visibility = View.GONE
        requireView().findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility = View.VISIBLE
    }

    override fun showRetry() {
        setScreenState(JourneysState.NOT_LOGGED_IN)
        showNotLoggedInFragment(LoggedInFragmentType.NOT_LOGGED_IN_FRAGMENT)
    }

    override fun showOfflineMessage() {
        // Only stops the swipe-to-refresh animation; no message view is touched.
        requireView().findViewById<SwipeRefreshLayout>(R.id.journeySwipeLayout).isRefreshing = false
    }

    override fun hideProgress() {
        requireView().findViewById<TextView>(R.id.staleDataRefreshText).visibility = View.VISIBLE
        requireView().findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility = View.GONE
    }

    override fun showStation(station: String) {
        // Restores the refresh link and hides the spinner before the card appears, undoing a
        // showEmpty from an earlier tap.
        hideProgress()

        // The incoming text goes into lastUpdatedText; the card holding it becomes visible on
        // every call.
        requireView().findViewById<TextView>(R.id.lastUpdatedText).text = station
        requireView().findViewById<CardView>(R.id.staleDataCard).visibility = View.VISIBLE

        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null capabilities result counts as offline; any active network with capabilities
        // counts as connected, whatever those capabilities are.
        val activeNetwork: NetworkCapabilities? = cm.getNetworkCapabilities(cm.activeNetwork)
        val isConnected: Boolean = activeNetwork != null

        // Offline uses the book font with the no-network text and icon; online mirrors it with the
        // bold font and the delay icon.
        if (!isConnected) {
            requireView().findViewById<TextView>(R.id.noNetworkText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lastUpdatedText).setTypeface(
                ResourcesCompat.getFont(
                    requireContext(),
                    R.font.gotham_book
                )
            )
            requireView().findViewById<ImageView>(R.id.imageDelayIcon).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.noNetworkIcon).visibility = View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.noNetworkText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.lastUpdatedText).setTypeface(
                ResourcesCompat.getFont(
                    requireContext(),
                    R.font.gotham_bold
                )
            )
            requireView().findViewById<ImageView>(R.id.imageDelayIcon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.noNetworkIcon).visibility = View.GONE
        }

        // The listener is replaced on each call; a tap first shows the spinner through showEmpty
        // and then calls presenter.showOfflineMessage.
        requireView().findViewById<TextView>(R.id.staleDataRefreshText)
            .setOnClickListener(hostActivity.clickHandler.analyticsOnClickListener {
                showEmpty()
                presenter.showOfflineMessage()
            })

    }

    override fun showNoJourneys() {
        // Hides only the stale-data card; the summary container is left as it is.
        requireView().findViewById<CardView>(R.id.staleDataCard).visibility = View.GONE
    }

    override fun showFilters(
            journeyType: JourneySection,
            summaryText: String?,
            flexiProducts: List<FlexiProduct>,
            openJourneys: List<Journey>,
            inactiveJourneys: List<Journey>,
            hasOutageStatus: Boolean,
            hasDelayStatus: Boolean,
            hasBasicStatus: Boolean,
            isManaged: Boolean,
            hasFlexi: Boolean,
            isUnfinishedJourney: Boolean
    ) {
        // Same display path as setSectionVisible, but with the presenter's full data.
        showJourneySummary(
                journeyType,
                summaryText,
                flexiProducts,
                openJourneys,
                inactiveJourneys,
                hasOutageStatus,
                hasDelayStatus,
                hasBasicStatus,
                isManaged,
                hasFlexi,
                isUnfinishedJourney
        )
        // The top not-logged-in fragment is marked inactive once journeys are on screen;
        // setScreenState inside showJourneySummary has already hidden its container.
        notLoggedInFragments.fragmentStack.current()?.setActive(false)
    }

    /**
     * Records the section, highlights its tab, replaces the summary child fragment and switches
     * the screen to DISPLAYING_JOURNEYS, in that order.
     */
    fun showJourneySummary(
            journeyType: JourneySection,
            summaryText: String?,
            flexiProducts: List<FlexiProduct>,
            openJourneys: List<Journey>,
            inactiveJourneys: List<Journey>,
            hasOutageStatus: Boolean,
            hasDelayStatus: Boolean,
            hasBasicStatus: Boolean,
            isManaged: Boolean,
            hasFlexi: Boolean,
            isUnfinishedJourney: Boolean
    ) {
        selectedJourneyType = journeyType
        // UPCOMING highlights the first tab (1); every other section highlights the past tab (2).
        if (journeyType == JourneySection.UPCOMING) {
            updateTabs(1)
        } else {
            updateTabs(2)
        }

        // A new fragment is built on every call and receives the presenter and all the data as
        // constructor arguments.
        val journeySummaryScreen = JourneySummaryFragment(
                presenter,
                journeyType,
                flexiProducts,
                openJourneys,
                inactiveJourneys,
                hasOutageStatus,
                hasDelayStatus,
                hasBasicStatus,
                isManaged,
                hasFlexi,
                summaryText,
                isUnfinishedJourney
        )

        // replace drops any summary fragment already in journeyTabFragment; commit is
        // asynchronous, so the new fragment can appear after setScreenState below has revealed the
        // container.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.journeyTabFragment, journeySummaryScreen, null)

            commit()
        }
        setScreenState(JourneysState.DISPLAYING_JOURNEYS)
    }

    override fun setSectionVisible(
            journeyType: JourneySection,
            isUnmanaged: Boolean
    ) {
        // Shows a blank summary for the section, with empty text, empty lists and every flag false
        // except the management flag, which comes from isUnmanaged.
        showJourneySummary(
                journeyType,
                "",
                listOf(),
                listOf(),
                listOf(),
                false,
                false,
                false,
                isUnmanaged,
                false,
                false
        )
        notLoggedInFragments.fragmentStack.current()?.setActive(false)
    }

    override fun showTicketPicker() {
        // The container is revealed first; which SSO fragment goes on top depends on the config
        // flag.
        setScreenState(JourneysState.SSO_NOT_LOGGED_IN)

        if (configManager.isSsoVariantBEnabled()) {
            // Variant B's login fields are cleared before it is shown.
            notLoggedInFragments.ssoFragment.clearLoginFields()
            showNotLoggedInFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B)
        } else {
            showNotLoggedInFragment(LoggedInFragmentType.SSO_NOT_LOGGED_IN_FRAGMENT)
        }
    }

    override fun showDelay(
            transactionNumber: String,
            checksum: Int,
            originStation: String
    ) {
        // Confirmation dialog: "Hide journey" passes the three values unchanged to
        // presenter.hideJourney, and "Cancel" calls presenter.hideOverlay.
        showAlertDialog(
                "This will move this journey to Past journeys",
                null,
                AlertAction("Hide journey") { presenter.hideJourney(transactionNumber, checksum, originStation) },
                AlertAction("Cancel") { presenter.hideOverlay() }
        )
    }

    override fun search(
            transactionNumber: String,
            checksum: List<String>?,
            journeyDirection: JourneyDirection?,
            manageBookingTransactionNumber: String,
            isFlexi: Boolean,
            isMobile: Boolean,
            itineraryChecksum: Int
    ) {
        // All seven values are forwarded unchanged to openETickets on the host activity.
        requireActivity().openETickets(transactionNumber, checksum, journeyDirection, manageBookingTransactionNumber, isFlexi, isMobile, itineraryChecksum)
    }

    override fun refreshAnalytics() {
        // Reattaches the view on every call, before the header spacer is sized and before super
        // runs.
        presenter.takeView(this)
        adjustHeightForStatusBar(requireView().findViewById<View>(R.id.headerBarTopSpacer))
        super.refreshAnalytics()
    }

    override fun showJourneyMap(journey: Journey) {
        requireActivity().also {
            // Locale.ROOT keeps the lowercased direction the same on every device locale; a
            // per-locale conversion could change letters such as I.
            it.startActivity(changeJourneyIntent(journey.journeyNumber, it, journey.transactionNumber, journey.journeyDirection.toString().lowercase(Locale.ROOT)))
        }
    }

    override fun showSearchForm(
            transactionNumber: String,
            toCrs: String?,
            outwardDate: String?,
            numAdults: Int,
            isReturn: Boolean
    ) {
        // startItinerary takes numAdults before outwardDate, the reverse of this method's
        // parameter order.
        startItinerary(requireActivity(), transactionNumber, toCrs, numAdults, outwardDate, isReturn)
    }

    /**
     * Puts the fragment for the given type on top of the not-logged-in stack and makes it the only
     * active one.
     */
    fun showNotLoggedInFragment(loggedInFragmentType: LoggedInFragmentType) {
        // The !! requires the stack to already hold a fragment for this type; otherwise it throws
        // NullPointerException.
        val notLoggedInFragment = notLoggedInFragments.fragmentStack.getFragment(loggedInFragmentType)!!
        // The old top is deactivated before the new one is activated, so at most one is active;
        // commitNow applies the switch synchronously instead of on a later pass.
        notLoggedInFragments.fragmentStack.current()?.setActive(false)

        notLoggedInFragment.fragment.setActive(true)
        notLoggedInFragments.fragmentStack.show(loggedInFragmentType, commitNow = true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts in the loading state until the presenter calls back with journeys or a login
        // state.
        setScreenState(JourneysState.LOADING_JOURNEYS)

        // The extra must hold the exact name of a JourneySection constant, because valueOf matches
        // names exactly; with no activity, intent or extra the section defaults to UPCOMING.
        val journeyType = activity?.intent?.getStringExtra("RootActivity:intentLaunchJourneyType")
                ?.let { JourneySection.valueOf(it) }
                ?: JourneySection.UPCOMING
        presenter.selectSection(journeyType)

        // The upcoming tab calls presenter.showJourneyType and the past tab calls
        // presenter.trackScreenView; neither sets a section here.
        requireView().findViewById<TextView>(R.id.upcomingJourneyTab).setOnClickListener {
            presenter.showJourneyType()
        }
        requireView().findViewById<TextView>(R.id.pastJourneyTab).setOnClickListener {
            presenter.trackScreenView()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.journeySwipeLayout)
                .setOnRefreshListener {
                    // Reads selectedJourneyType when the gesture fires, so it reloads whichever
                    // section showJourneySummary set last.
                    presenter.showSection(selectedJourneyType)
                }
        // HELP BUTTON
        requireView().findViewById<MaterialButton>(R.id.helpButton).setOnClickListener(
                hostActivity.clickHandler.analyticsOnClickListener {
                    startHelp(requireContext())
                }
        )

        //Header Bar
        requireView().findViewById<View>(R.id.rootAppBar)
                .findViewById<ImageView>(R.id.lnerLogo)
                .visibility = View.GONE

        // The logo hidden above is replaced by the text title, which is then made visible.
        requireView().findViewById<View>(R.id.rootAppBar)
                .findViewById<TextView>(R.id.title)
                .text = resources.getString(R.string.title_your_journeys)

        requireView().findViewById<View>(R.id.rootAppBar)
                .findViewById<TextView>(R.id.title)
                .visibility = View.VISIBLE
    }

    override fun onTrackingFlowComplete() {
        // Handles two launch extras: an optional login prompt, then an optional itinerary map that
        // is passed to the presenter.
        var shouldShowLoginDialog: Boolean = false
        if(activity != null)
            // With no activity, no intent or no extra, the value stays false and no prompt is
            // shown.
            shouldShowLoginDialog = activity!!.intent?.getBooleanExtra("RootActivity:displayLoginPrompt", false) ?: false

        // The prompt appears only when the extra asks for it and the user is not logged in.
        if(shouldShowLoginDialog && !getComponentProvider().isLoggedIn())
            showLogin(null, ScreenName.MyJourneys)

        // A missing activity or intent leaves journeyInfo null, which skips the itinerary branch
        // below.
        val journeyInfo = (if (activity != null && activity!!.intent != null)
            activity!!.intent.getSerializableExtra("RootActivity:intentLaunchItinerary")
        else
            null) as HashMap<Any, Any>?

        // Keys and values of the launch itinerary are passed on as strings
        val stringJourneyInfo = journeyInfo
            ?.mapKeys { entry -> entry.key.toString() }
            ?.mapValues { entry -> entry.value.toString() }
            ?.toMap()

        // Without an itinerary nothing more happens; with one, the view is attached if needed, and
        // login is shown to logged-out users whether or not the prompt extra was set.
        if(stringJourneyInfo != null) {
            if(!presenter.hasView())
                presenter.takeView(this)

            if(!getComponentProvider().isLoggedIn())
                showLogin(null, ScreenName.MyJourneys)

            presenter.showJourneyFilters(stringJourneyInfo)
        }
    }

    /**
     * 1 highlights the upcoming tab and any other value the past tab; the hint adds ", Selected"
     * for 1 on upcoming and for 2 on past. Example: updateTabs(2) gives past the border drawable
     * and dune text, clears upcoming's background and sets boulder text, with hints "1 of 2" and
     * "2 of 2, Selected".
     */
    fun updateTabs(isUpcomingTabSelected: Int) {
        val selectedTab = if (isUpcomingTabSelected == 1) {
            requireView().findViewById<TextView>(R.id.upcomingJourneyTab)
        } else {
            requireView().findViewById<TextView>(R.id.pastJourneyTab)
        }

        val unselectedTab = if (isUpcomingTabSelected == 1) {
            requireView().findViewById<TextView>(R.id.pastJourneyTab)
        } else {
            requireView().findViewById<TextView>(R.id.upcomingJourneyTab)
        }

        // Colours and hints are applied only while a context exists; the requireView calls above
        // already need an attached view.
        context?.also {
            // Update colors
            selectedTab.background = loadDrawable(it, R.drawable.journey_button_bottom_border)
            selectedTab.setTextColor(ContextCompat.getColor(it, R.color.dune))
            unselectedTab.background = null
            unselectedTab.setTextColor(ContextCompat.getColor(it, R.color.boulder))
            request_accessibility_update(requireView().findViewById<TextView>(R.id.upcomingJourneyTab), 4, "1 of 2${if (isUpcomingTabSelected == 1) ", Selected" else ""}")
            request_accessibility_update(requireView().findViewById<TextView>(R.id.pastJourneyTab), 4, "2 of 2${if (isUpcomingTabSelected == 2) ", Selected" else ""}")
        }
    }

    fun setScreenState(journeysState: JourneysState) {
        // runOnUiThread lets presenter callbacks come from any thread: on the UI thread it runs at
        // once, elsewhere it is queued, so the views may change after this method returns.
        hostActivity.runOnUiThread {
                    when (journeysState) {
                        JourneysState.LOADING_JOURNEYS -> {
                            requireView().findViewById<View>(R.id.loadingJourneysLayout).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.notLoggedInStateContainer).visibility = View.GONE
                            requireView().findViewById<View>(R.id.journeyTabFragment).visibility = View.GONE
                            // Outside RootActivity the app bar is hidden while loading.
                            requireView().findViewById<View>(R.id.rootAppBar).visibility = if(activity is RootActivity) View.VISIBLE else View.GONE
                        }
                        JourneysState.DISPLAYING_JOURNEYS -> {
                            requireView().findViewById<View>(R.id.loadingJourneysLayout).visibility = View.GONE
                            requireView().findViewById<View>(R.id.notLoggedInStateContainer).visibility = View.GONE
                            requireView().findViewById<View>(R.id.journeyTabFragment).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.rootAppBar).visibility = View.VISIBLE
                        }
                        JourneysState.NOT_LOGGED_IN -> {
                            requireView().findViewById<View>(R.id.loadingJourneysLayout).visibility = View.GONE
                            requireView().findViewById<View>(R.id.notLoggedInStateContainer).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.journeyTabFragment).visibility = View.GONE
                            requireView().findViewById<View>(R.id.rootAppBar).visibility = View.VISIBLE
                        }
                        JourneysState.SSO_NOT_LOGGED_IN -> {
                            requireView().findViewById<View>(R.id.loadingJourneysLayout).visibility = View.GONE
                            requireView().findViewById<View>(R.id.notLoggedInStateContainer).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.journeyTabFragment).visibility = View.GONE
                            requireView().findViewById<View>(R.id.rootAppBar).visibility = if(activity is RootActivity) View.VISIBLE else View.GONE
                        }
                    }
                }
    }

    override fun openLeg(
            mode: LegTravelMode,
            originCoordinates: String,
            destinationCoordinates: String
    ) {
        // WALK becomes "walking" and TAXI becomes "driving"; every other LegTravelMode falls back
        // to "transit".
        val modeString =
                when (mode) {
                    LegTravelMode.WALK -> "walking"
                    LegTravelMode.TAXI -> "driving"
                    else -> "transit"
                }

        // The string resource is formatted with origin, destination and mode string, in that
        // order.
        val uri = resources.getString(
                R.string.view_directions_url,
                originCoordinates,
                destinationCoordinates,
                modeString
        )
        // ACTION_VIEW passes the formatted URI to whichever installed app handles it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    /**
     * Requires the host activity to be a RootActivity, since the cast is unchecked, and delegates
     * to that activity's presenter.
     */
    override fun close() {
        (activity as RootActivity).presenter.onTorraRixRequested()
    }
}
