/*
 * Shows one journey section as lists of cards. The secondary constructor stores the presenter, the
 * section, the journey and flexi-product lists and the display flags, and onStart turns them into
 * views each time the fragment starts. When all three lists are empty, onStart puts an error
 * fragment in the cards container, wired to retry through the presenter; otherwise it rebuilds the
 * inactive, active and flexi containers, building each journey card through addJourneyCard. Card
 * taps and the show-more button reach the shared presenter through small action objects, and
 * setLoading3 drives the tracking flag the base screen reads.
 */
package co.uk.peldemex.screen.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isGone
import app.fragment.base.BaseScreenFragment
import app.home.ui.ClearImageRunnable
import app.journey2.EmptyJourneyAction2 as EmptyJourneyCardAction
import app.journey2.EmptyJourneyAction as EmptyJourneyCardCallback
import app.journey2.EmptySpotlightAction as EmptySpotlightCallback
import app.journey2.FlexiCardView
import app.journey2.FlexiProductActionLambda
import app.journey2.FlexiProductCallbacks
import app.journey2.FlexiProductPriceLambda
import app.journey2.FlexiProductRefreshLambda
import app.journey2.FlexiProductSelectLambda
import app.journey2.JourneyCardView
import app.journey2.JourneyCardView.JourneyCardListener.JourneyCardCallbacksFactory
import app.journey2.JourneyIdCallback
import app.journey2.JourneyNoOpAction
import app.journey2.JourneyPresenterCallback
import app.journey2.JourneyPresenterRefreshAction
import app.journey2.JourneyPresenterRetryAction
import app.journey2.JourneyPriceLambda
import app.journey2.JourneyScrollToLegAction
import app.journey2.JourneyUpdateLambda
import app.journey2.LegCallback
import app.journey2.ObviVioIdsCollector
import app.journey2.ObviVioWarningReference
import app.journey2.ModeSelectCallback
import app.journey2.NoOpBinaryLambda
import app.journey2.NoOpCardCallback
import app.journey2.NoOpJourneyAction
import app.journey2.NoOpJourneyLambda
import app.journey2.NoOpParcelableAction
import app.journey2.NoOpSelectionHandler
import app.journey2.OpenTrackerAction
import app.journey2.RefreshAction
import app.journey2.RestrictionsAction
import app.journey2.SelectJourneyAction
import app.journey2.ShowLegsAction
import app.journey2.WatchJourneyAction
import core.model.HorizonJourneyChangeMessages
import journey2.FlexiProduct
import journey2.Journey2
import journeys.JourneySection
import journeys.JourneysPresenterBase
import uk.co.icectoc.customer.R

class JourneySummaryFragment() : BaseScreenFragment() {
    /**
     * Set only by the secondary constructor; reading it on an instance built with the no-arg
     * constructor throws UninitializedPropertyAccessException.
     */
    lateinit var journeysPresenter: JourneysPresenterBase
    /**
     * Picks the error type in onStart and is passed unchanged to every journey card.
     */
    private lateinit var journeyType: JourneySection
    private var hasShowMore: Boolean = false
    /**
     * The three lists stay null unless the secondary constructor ran, and onStart then returns
     * before drawing anything.
     */
    private var journeys: List<Journey2>? = null
    private var inactiveJourneys: List<Journey2>? = null
    private var flexiProducts: List<FlexiProduct>? = null
    /**
     * These flags are copied into each card's bind call; each switches an option on the cards, not
     * which cards are built.
     */
    private var actionCardsEnabled: Boolean = false
    private var cojEnabled: Boolean = false
    private var obviVioEnabled: Boolean = false
    private var selectionEnabled: Boolean = false
    private var headerText: String? = null
    private var showCheckedInBadge: Boolean = false
    private var trackingEnabled: Boolean = false

    /**
     * Reports whatever setLoading3 last stored, and false until it is called.
     */
    override val isTrackingEnabled: Boolean
        get() = trackingEnabled

    /**
     * Only stores its arguments in the fields read by onStart; nothing is drawn until the fragment
     * starts.
     */
    constructor(
        presenter: JourneysPresenterBase,
        journeyType: JourneySection,
        flexiProducts: List<FlexiProduct>,
        journeys: List<Journey2>,
        inactiveJourneys: List<Journey2>,
        actionCardsEnabled: Boolean,
        cojEnabled: Boolean,
        obviVioEnabled: Boolean,
        hasShowMore: Boolean,
        selectionEnabled: Boolean,
        headerText: String?,
        showCheckedInBadge: Boolean
    ) : this() {
        this.journeysPresenter = presenter
        this.journeyType = journeyType
        this.flexiProducts = flexiProducts
        this.journeys = journeys
        this.inactiveJourneys = inactiveJourneys
        this.actionCardsEnabled = actionCardsEnabled
        this.cojEnabled = cojEnabled
        this.obviVioEnabled = obviVioEnabled
        this.hasShowMore = hasShowMore
        this.selectionEnabled = selectionEnabled
        this.headerText = headerText
        this.showCheckedInBadge = showCheckedInBadge
    }
    
    /**
     * Binds one card for a journey, appends it to the given layout, then attaches its tap
     * callbacks. isActive decides whether action cards, the ObviVio UI and the horizon bubble
     * apply; isAvailable only switches the check-in button.
     */
    fun addJourneyCard(
        layout: LinearLayout,
        journey: Journey2,
        journeyType: JourneySection,
        presenter: JourneysPresenterBase,
        isActive: Boolean,
        isAvailable: Boolean
    ) {
        val context = requireContext()
        val card = JourneyCardView(context)
        // The torneNo is read once and used both as the card's restrictions and by the
        // RestrictionsAction below, so the two always agree.
        val capturedTorneNo =
            journey.torneNo
        // The analytics state acts as the single-click factory here, as it does for flexi cards
        // and the show-more button.
        val analyticsState = this.hostActivity.analyticsState
        val selectedStationName = presenter.getSelectedStationName()
        val changeMessages: HorizonJourneyChangeMessages? =
            presenter.getChangeMessages(journey)
        // Action cards need all four conditions: an active card, the feature flag, the journey's
        // own flag and at least one leg action card, so a null or empty list hides them even when
        // the rest hold. The ObviVio UI needs an active card and cojEnabled, and a missing display
        // notification counts as not cancelled. Inactive cards get the horizon bubble, and
        // hasEticket is always true.
        card.bindJourneyCard(
                singleClickFactory = analyticsState,
                journey = journey,
                section = journeyType,
                mandatoryReservationMessage = selectedStationName,
                horizonJourneyChangeMessages = changeMessages,
                showActionCards =
                isActive &&
                        actionCardsEnabled &&
                        journey.shouldShowActionCards &&
                        !journey.actionCards.journeyLegActionCardData.isNullOrEmpty(),
                isObviVioUIOn =
                isActive &&
                        cojEnabled &&
                        journey.horizonDisplayNotification?.isJourneyCancelled != true,
                showCheckInButton = isAvailable,
                showHorizonBubble = !isActive,
                restrictions = capturedTorneNo,
                isHorizonBannerEnabled = obviVioEnabled,
                hasEticket = true,
                showTicketType = selectionEnabled,
                reservationLabel = headerText,

            )
        // The card is appended before its listener is attached. The factory below fills its slots
        // by position, so reordering its arguments hands an action to a different tap;
        // ObviVioWarningReference holds a reference to this fragment.
        layout.addView(card)
        
        // Most slots get shared no-op instances. Only the presenter-backed actions forward taps,
        // and LegCallback and ObviVioIdsCollector also hold this card's journey.
        card.setOnJourneyCardTappedListener(
            JourneyCardCallbacksFactory.create(
                EmptyJourneyCardCallback,
                EmptySpotlightCallback,
                NoOpCardCallback,
                NoOpSelectionHandler,
                NoOpJourneyLambda,
                NoOpBinaryLambda,
                JourneyPriceLambda(viewModel = presenter),
                JourneyUpdateLambda(viewModel = presenter),
                JourneyPresenterRefreshAction(presenter = presenter),
                JourneyPresenterCallback(presenter = presenter),
                JourneyScrollToLegAction(presenter = presenter),
                NoOpJourneyAction,
                JourneyNoOpAction,
                JourneyIdCallback(presenter = presenter),
                LegCallback(journey = journey, presenter = presenter),
                RestrictionsAction(
                    presenter = presenter,
                    torneNo = capturedTorneNo
                ),
                ObviVioIdsCollector(
                    journey = journey,
                    presenter = presenter
                ),
                ModeSelectCallback(presenter = presenter),
                NoOpParcelableAction,
                WatchJourneyAction(presenter = presenter),
                OpenTrackerAction(presenter = presenter),
                SelectJourneyAction(presenter = presenter),
                ShowLegsAction(presenter = presenter),
                RefreshAction(presenter = presenter),
                EmptyJourneyCardAction,
                ObviVioWarningReference(this)
            )
        )
    }

    /**
     * Inflated without attaching to the container; the card containers inside are looked up again
     * in onStart on every start.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_journey_summary, container, false)

    /**
     * Runs on every start, so whatever it builds is rebuilt each time the fragment comes back.
     */
    override fun onStart() {
        super.onStart()
        // Any null list returns from onStart at once, which also skips the show-more button setup;
        // this is the case for an instance made through the no-arg constructor, as when the
        // framework recreates the fragment.
        val journeysList = journeys ?: return
        val inactiveList = inactiveJourneys ?: return
        val flexiProductsList = flexiProducts ?: return

        val isEmpty = journeysList.isEmpty()
        // The error fragment appears only when active, inactive and flexi lists are all empty; one
        // flexi product with no journeys still takes the card path.
        if (isEmpty && inactiveList.isEmpty() && flexiProductsList.isEmpty()) {
            // The when is used as a value, so it has to cover every section; each section passes
            // its own errorType to the error fragment.
            val fragment = when (journeyType) {
                JourneySection.UPCOMING -> JourneySummaryErrorFragment().apply {
                    arguments = Bundle().apply { putString("errorType", "FUTURE_JOURNEYS") }
                }
                JourneySection.PAST -> JourneySummaryErrorFragment().apply {
                    arguments = Bundle().apply { putString("errorType", "PAST_JOURNEYS") }
                }
            }.also {
                // A retry from the error screen goes to the presenter through
                // JourneySummaryErrorListener.
                it.callback = JourneySummaryErrorListener(JourneyPresenterRetryAction(presenter = journeysPresenter))
            }
            // Replacing in the cards container swaps out any child fragment already there, so
            // repeated starts leave a single error fragment.
            childFragmentManager.beginTransaction().apply {
                replace(R.id.allJourneyCardsContainer, fragment, null)
                commit()
            }
        } else {
            // Posts ClearImageRunnable to the main thread before the cards are rebuilt.
            activity?.runOnUiThread(ClearImageRunnable(this, 5))

            // Clearing all three containers first keeps cards from piling up when onStart runs
            // again.
            requireView().findViewById<LinearLayout>(R.id.inactiveJourneyCardContainer).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.activeJourneyCardContainer).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.flexiProductContainer).removeAllViews()

            // Inactive journeys get isActive and isAvailable both false, so they show the horizon
            // bubble and no check-in button; their container is never hidden here.
            inactiveList.forEach { journey ->
                val inactiveContainer = requireView().findViewById<LinearLayout>(R.id.inactiveJourneyCardContainer)
                addJourneyCard(inactiveContainer, journey, journeyType, journeysPresenter, false, false)
            }
            // The active container is hidden when there are no active journeys and shown
            // otherwise.
            requireView().findViewById<LinearLayout>(R.id.activeJourneyCardContainer).isGone = journeysList.isEmpty()

            // Only index 0 passes isAvailable as true, so with three active journeys only the
            // first card shows the check-in button.
            journeysList.forEachIndexed { index, journey ->
                val activeContainer = requireView().findViewById<LinearLayout>(R.id.activeJourneyCardContainer)
                addJourneyCard(activeContainer, journey, journeyType, journeysPresenter, true, index == 0)
            }

            // The flexi container is likewise hidden only when there are no flexi products.
            requireView().findViewById<LinearLayout>(R.id.flexiProductContainer).isGone = flexiProductsList.isEmpty()

            flexiProductsList.forEach { product ->
                val context = requireContext()
                val card = FlexiCardView(context)


                // Each flexi card is bound with the analytics state and a fixed true flag, then
                // gets callbacks that all forward to the presenter.
                card.bind(this.hostActivity.analyticsState, product, true)

                val flexiContainer = requireView().findViewById<LinearLayout>(R.id.flexiProductContainer)
                flexiContainer.addView(card)
                card.setOnFlexiCardTappedListener(
                    FlexiProductCallbacks(
                        FlexiProductPriceLambda(viewModel = journeysPresenter),
                        FlexiProductSelectLambda(viewModel = journeysPresenter),
                        FlexiProductActionLambda(viewModel = journeysPresenter),
                        FlexiProductRefreshLambda(viewModel = journeysPresenter)
                    )
                )

            }
        }
        // The button is set either way: visible, with a click handler built by the analytics state
        // that calls the presenter's trackScreenView, or gone.
        if (hasShowMore) {
            requireView().findViewById<JourneySummaryShowMoreButton>(R.id.journeySummaryShowMoreButton).visibility = View.VISIBLE
            requireView().findViewById<JourneySummaryShowMoreButton>(R.id.journeySummaryShowMoreButton).setClickListener(
                this.hostActivity.analyticsState.create(journeysPresenter::trackScreenView)
            )
        } else {
            requireView().findViewById<JourneySummaryShowMoreButton>(R.id.journeySummaryShowMoreButton).visibility = View.GONE
        }
    }

    /**
     * Whatever value arrives is stored as the tracking flag read by isTrackingEnabled.
     */
    override fun setLoading3(loading: Boolean) {
        trackingEnabled = loading
    }
}
