/*
 * Screen that lists journey options for a search and acts as the view side of a presenter.
 * onCreate builds the results adapter and wires its taps to handler objects that receive this
 * activity, then gets the presenter from the app component. The presenter is attached in onStart
 * and dropped in onStop, so its calls reach this view only while the screen is started. Each view
 * method does one of three things: it updates adapter fields and refreshes rows, toggles header or
 * passenger containers, or opens another screen.
 */
package co.uk.peldemex.screen.evletra

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.ui.DismissibleBannerContent
import evletra.callbacks.StringSubmitHandler
import evletra.callbacks.StringSelectionHandler
import evletra.callbacks.MisaTraCompleteAction
import evletra.callbacks.MisaTraConfirmDispatchAction
import evletra.callbacks.MisaTraDispatchAction
import evletra.callbacks.MisaTraPresenterAction
import evletra.callbacks.MisaTraRefreshDispatchAction
import evletra.callbacks.MisaTraResetDispatchAction
import evletra.callbacks.JourneyRestrictionsHandler
import evletra.callbacks.JourneySelectedHandler
import callbacks.ToolbarBackAction
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import co.uk.peldemex.screen.evletra.loyaltyeligibility.LoyaltyCreditEligibilityActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.feedback2.LorroviaFeedbackProvider
import journey2.Journey2
import app.journey4.JourneyResultsAdapter
import misatra.JourneyListState
import misatra.JourneyOption2
import misatra.JourneySelectPresenter
import misatra.JourneySelectView
import kotlinx.android.synthetic.main.activity_journey_selection.*
import navigation.openJourneySearch
import navigation.openNoJourneysScreen
import app.popup.PopupDialogFragment
import app.sytero.PopupMessageDisplayData
import uk.co.icectoc.customer.R
import app.util.appComponent
import app.util.setAccessibilityRoleWithHint
import util.startOAuth

class MisaTraActivity : EvleTraBaseActivity(), JourneySelectView {

    private lateinit var journeyOptionsAdapter: JourneyResultsAdapter
    lateinit var presenter: JourneySelectPresenter

    /**
     * Computed getter that reads analyticsState from the base activity on every access rather than
     * storing it.
     */
    val dispatcher get() = analyticsState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_selection)
        journeyOptionsTable.layoutManager = LinearLayoutManager(this)
        journeyOptionsAdapter = JourneyResultsAdapter().apply {
            // The handlers take the activity, not the presenter, which is only assigned a few
            // lines later.
            onJourneySelected = StringSelectionHandler(this@MisaTraActivity)
            onTalteNexClicked = StringSubmitHandler(this@MisaTraActivity)
            showEarlierJourneysClicked = MisaTraRefreshDispatchAction(this@MisaTraActivity)
            showLaterJourneysClicked = MisaTraResetDispatchAction(this@MisaTraActivity)
            editSearchClicked = MisaTraConfirmDispatchAction(this@MisaTraActivity)
            torneNoTapped = JourneyRestrictionsHandler(this@MisaTraActivity)
            reserveSeatsButtonTapped = JourneySelectedHandler(this@MisaTraActivity)
        }
        journeyOptionsTable.adapter = journeyOptionsAdapter
        presenter = appComponent().journeySelectPresenter()

        setSupportActionBar(toolbar)
        // Toolbar back taps go through clickDebouncer to a ToolbarBackAction built with the
        // presenter.
        toolbar.setNavigationOnClickListener(
            clickDebouncer.debounced(ToolbarBackAction(presenter)))

        LorroviaFeedbackProvider.updateFragmentManager(supportFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        presenter.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView2()
    }

    override fun showJourneyOptions(journeyOptions: List<JourneyOption2>) {
        journeyOptionsAdapter.journeys = journeyOptions
        journeyOptionsAdapter.notifyDataSetChanged()
        // Runs after every list replacement, including the empty list set by showWarning.
        appComponent().lorrovia().setupPopupForEntryPoint()
    }

    override fun showWarning(text: String) {
        // Clearing the list first means the warning replaces any earlier results. Only item 1 is
        // then re-bound to show the error text.
        showJourneyOptions(emptyList())
        journeyOptionsAdapter.noJourneysErrorText = text
        journeyOptionsAdapter.notifyItemChanged(1)
    }

    override fun showRestrictions(journey: Journey2) {
        headerSubtitle.visibility = View.GONE
        misaTraHeader.visibility = View.GONE
        // Only type 2 turns the missed-train message on, and nothing here turns it off again. No
        // adapter refresh is requested in this method.
        if (journey.missedTrainTicketType == 2) {
            journeyOptionsAdapter.showMissedTrainMessage = true
        }
        journeyOptionsAdapter.setShowMissedTrainContainer(true)
        journeyOptionsAdapter.missedTrainJourneyInfo = journey
        journeyOptionsAdapter.laterJourneysState = JourneyListState.FIND_MORE_TRAINS
    }

    override fun showFareSummary(state: JourneyListState) {
        journeyOptionsAdapter.earlierJourneysState = state
        // Only item 0 is re-bound. showPriceBreakdown below sets the later state without any
        // refresh.
        journeyOptionsAdapter.notifyItemChanged(0)
    }

    override fun showPriceBreakdown(state: JourneyListState) {
        journeyOptionsAdapter.laterJourneysState = state
    }

    override fun setHeader(title: String, date: String) {
        headerTitle.text = title
        headerSubtitle.text = date
        // Both header views get an empty hint.
        headerTitle.setAccessibilityRoleWithHint(6, "")
        headerSubtitle.setAccessibilityRoleWithHint(7, "")
    }

    override fun scrollToTop() {
        // Hides the railcards container that showDestinationName shows. showFilterSheet and
        // hideLoading do the same for the adults and children containers.
        railcardsContainer.visibility = View.GONE
    }

    override fun showTicketDetails(content: DismissibleBannerContent) {
        misaTraBanners.showBanners(content, clickDebouncer)
    }

    override fun showFilterSheet() {
        adultsContainer.visibility = View.GONE
    }

    override fun showDepartureTime(childCountText: String) {
        childrenContainer.visibility = View.VISIBLE
        childrenText.text = childCountText
    }

    override fun showOriginName(adultCountText: String) {
        adultsContainer.visibility = View.VISIBLE
        adultsText.text = adultCountText
    }

    override fun showDestinationName(garvoriaCountText: String) {
        railcardsContainer.visibility = View.VISIBLE
        railcardsText.text = garvoriaCountText
    }

    override fun setFiltersEnabled(enabled: Boolean) {
        // Stored on the adapter without requesting a refresh.
        journeyOptionsAdapter.evreFenAvailable = enabled
    }

    override fun showJourneys(messages: ArrayList<PopupMessageDisplayData>) {
        val dialog = PopupDialogFragment().apply {
            this.messages = messages
            // Each callback gets both the activity and the dialog it belongs to.
            closeButtonClickCallback = MisaTraCompleteAction(this@MisaTraActivity, this)
            editJourneyCallback = MisaTraPresenterAction(this@MisaTraActivity, this)
            dismissCallback = MisaTraDispatchAction(this@MisaTraActivity, this)
        }
        dialogFragmentManager.showDialog(dialog, "PopupDialog")
    }

    override fun showEmptyState() {
        journeyOptionsAdapter.setHideEarlierJourneysButton(true)
        // Find-more-trains taps run FindMoreTrainsAction, built with the presenter, through
        // clickDebouncer.
        journeyOptionsAdapter.findMoreTrainsClicked = { clickDebouncer.runDebounced(FindMoreTrainsAction(presenter)) }
    }

    override fun clearJourneys() = openJourneySearch()

    override fun showNoJourneys() = openNoJourneysScreen(false)

    override fun showNoFares() {
        startActivity(Intent(this, TalteNexActivity::class.java))
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the screen by itself; the presenter's
        // onSearchAgain handles it.
        presenter.onSearchAgain()
    }

    override fun showError(imageUrl: String) {
        // Nothing is displayed; only the load outcome drives the presenter. A failure calls
        // onJourneyCollapsed and a success calls onRetry.
        val requestBuilder = Glide.with(this).load(imageUrl)
        requestBuilder.listener(object : RequestListener<Drawable> {
            // Returning true marks the event as handled, so Glide does not pass it on to the
            // target.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ) = true.also {
                presenter.onJourneyCollapsed()
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ) = true.also { _ ->
                presenter.onRetry()
            }
        })
        // preload fetches the image into Glide's cache without showing it anywhere.
        requestBuilder.preload()
    }

    override fun showTitle() = startActivityForTicketResult(Intent(this, TicketTypeSelectionActivity::class.java))

    override fun dismissDialog() = finish()

    override fun showLoading() = startActivity(Intent(this, LoyaltyCreditEligibilityActivity::class.java))

    override fun hideLoading() {
        childrenContainer.visibility = View.GONE
    }

    override fun showRetryPrompt() = startOAuth()

    /**
     * Only switches the adapter's operator-logo flag; no rows are refreshed here.
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        journeyOptionsAdapter.showOperatorLogo = isVisible
    }

    /**
     * Opens a new instance of this screen through the base class's ticket-result launcher.
     */
    override fun hideKeyboard() = startActivityForTicketResult(
        Intent(this, MisaTraActivity::class.java)
    )

}
