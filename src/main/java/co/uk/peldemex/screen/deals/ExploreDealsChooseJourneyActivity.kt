/*
 * Lets the user settle a journey in the Explore Deals flow. Taps on the toolbar, the continue
 * button and the option rows go, debounced, to an ExploreDealsChooseJourneyPresenter. The
 * presenter calls back through the view methods to fill the ticket overview, the passenger and
 * railcard labels and the price alert, and to set the continue button's state. It is attached in
 * onCreate and again on every onResume, told onStop when the screen stops, and detached only in
 * onDestroy. Dialogs for other times and popup messages take presenter methods as callbacks, and
 * navigation leaves for ticket review, NavigationHelpers screens or ExploreDealsMisaTraActivity.
 */
package co.uk.peldemex.screen.deals

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.evletra.ExploreDealsOverviewListener
import co.uk.peldemex.screen.evletra.ExploreDealsTicketOverview
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.view.SearchOptionItem
import core.screen.deals.ExploreDealsChooseJourneyPresenter
import core.screen.deals.ExploreDealsChooseJourneyView
import explore.deals.ExploreDealsJourneyDetailsViewData
import app.ui.helpers.NavigationHelpers
import app.deals.journey.OtherTimesDialog
import app.deals.journey.OtherTimesListenerAdapter
import app.deals.journey.SelectJourneyAction
import app.deals.journey.SelectJourneyHandler
import torrarix.FormField
import app.garvoria.GarvoriaDisplayData
import app.popup.PopupDialogFragment
import app.sytero.PopupMessageDisplayData
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

/**
 * This is the screen we show the customer to help them choose their journey as part of the Explore Deals/Retail flow.
 */
class ExploreDealsChooseJourneyActivity : EvleTraBaseActivity(),
    ExploreDealsChooseJourneyView {

    lateinit var presenter: ExploreDealsChooseJourneyPresenter
    /**
     * Views by id, filled lazily by findCachedView; entries live as long as the activity does.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_deals_choose_journey)
        (findCachedView(R.id.chooseJourneyToolbar) as Toolbar).setNavigationOnClickListener(
            clickDebouncer.debounce { presenter.onStart() }
        )
        (findCachedView(R.id.continueButton) as CustomSubmitButton).setOnClickListener(clickDebouncer.debounce { presenter.submitForm() })
        (findCachedView(R.id.choosePassengers) as SearchOptionItem).setOnClickListener(clickDebouncer.debounce { presenter.showOutboundPicker() })
        (findCachedView(R.id.selectGarvoria) as SearchOptionItem).setOnClickListener(clickDebouncer.debounce { presenter.showFilters() })
        // The click lambdas above read presenter only when a click fires, so they can be
        // registered before presenter is assigned here.
        val component = ComponentProvider.get(this)
        presenter = component.provideExploreDealsChooseJourneyPresenter()
        presenter.takeView(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    /**
     * Attaches the view again each time the screen comes to the foreground, so on first launch
     * takeView runs twice, in onCreate and then here.
     */
    public override fun onResume() {
        super.onResume()
        presenter.takeView(this)
    }

    /**
     * Only onStop is forwarded here; the view stays attached until dropView in onDestroy.
     */
    public override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun openSupportScreen() {
        with(NavigationHelpers) { openChoosePassengers() }
    }

    override fun finishScreen() {
        finish()
    }

    override fun resetForm() {
        with(NavigationHelpers) { openGarvoriaSelection() }
    }

    /**
     * The ticket card gets the shared debouncer and a listener that calls presenter.setReturnTrip.
     */
    override fun showTicketOverview(viewData: ExploreDealsJourneyDetailsViewData) {
        (findCachedView(R.id.exploreDealsTicketOverview) as ExploreDealsTicketOverview).bindTicket(
            viewData,
            clickDebouncer,
            ExploreDealsOverviewListener(presenter::setReturnTrip)
        )
    }

    /**
     * The railcard list goes to the passenger component along with presenter.selectJourney as its
     * callback.
     */
    override fun showRailcards(selectedRailcards: ArrayList<GarvoriaDisplayData>) {
        (findCachedView(R.id.passengerAndGarvoriaSelection) as PassengerAndGarvoriaSelectionComponent).setRailcards(
            selectedRailcards,
            presenter::selectJourney
        )
    }

    /**
     * Opens ExploreDealsMisaTraActivity with ShowReservationExpiredAlert set to true.
     * FLAG_ACTIVITY_CLEAR_TOP means that if that activity is already in the task, the activities
     * above it, this one included, are cleared.
     */
    override fun onFinished() {
        val intent = Intent(this, ExploreDealsMisaTraActivity::class.java)
        intent.putExtra(
            "ShowReservationExpiredAlert",
            true
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun openTicketReview() {
        startActivityForTicketResult(Intent(this, TicketReviewActivity::class.java))
    }

    override fun showTitle(label: String) {
        (findCachedView(R.id.passengerAndGarvoriaSelection) as PassengerAndGarvoriaSelectionComponent).setGarvoriaCountLabel(
            label
        )
    }

    /**
     * hasData is passed through unchanged as the visibility flag for the railcard count's bottom
     * border.
     */
    override fun setLoading2(hasData: Boolean) {
        (findCachedView(R.id.passengerAndGarvoriaSelection) as PassengerAndGarvoriaSelectionComponent).setGarvoriaCountBottomBorderVisibility(
            hasData
        )
    }

    /**
     * canOpenReturn is passed through unchanged as the greyed-out flag for the railcard count
     * label.
     */
    override fun setOpenReturn(canOpenReturn: Boolean) {
        (findCachedView(R.id.passengerAndGarvoriaSelection) as PassengerAndGarvoriaSelectionComponent).setGarvoriaCountLabelGreyedOut(
            canOpenReturn
        )
    }

    override fun setPriceAlertMessage(text: String) {
        (findCachedView(R.id.priceAlertMessage) as TextView).text = text
    }

    /**
     * The chosen time is sent to presenter::showFareResults. selectedOtherTimesPosition may
     * be null, and it is passed to the dialog as it is.
     */
    override fun showOtherTimesPopup(
        otherTimes: List<Int>,
        selectedOtherTimesPosition: Int?,
        isReturnTrip: Boolean
    ) {
        // All options are set on the new dialog instance before it is handed to showDialog under
        // the tag ExploreDealsOtherTimesPopUp.
        val fragmentManager = dialogFragmentManager
        val dialogFragment = OtherTimesDialog()
        dialogFragment.timeOptions = otherTimes
        dialogFragment.selectedId = selectedOtherTimesPosition
        dialogFragment.isReturnJourney = isReturnTrip
        dialogFragment.otherTimesPopUpClickHandler = OtherTimesListenerAdapter(presenter::showFareResults)
        fragmentManager.showDialog(dialogFragment, "ExploreDealsOtherTimesPopUp")
    }

    /**
     * ENABLED turns loading off before enabling the button, and DISABLED leaves it disabled without a
     * spinner. Only ENABLED makes the continue button tappable.
     */
    override fun updateContinueButtonState(formField: FormField) {
        when (formField) {
            // LOADING disables the button before it shows the spinner, so the button cannot be
            // tapped while the spinner is showing.
            FormField.LOADING -> {
                (findCachedView(R.id.continueButton) as CustomSubmitButton).isEnabled = false
                (findCachedView(R.id.continueButton) as CustomSubmitButton).setLoading(true)
            }
            FormField.ENABLED -> {
                (findCachedView(R.id.continueButton) as CustomSubmitButton).setLoading(false)
                (findCachedView(R.id.continueButton) as CustomSubmitButton).isEnabled = true

            }
            FormField.DISABLED -> {
                (findCachedView(R.id.continueButton) as CustomSubmitButton).setLoading(false)
                (findCachedView(R.id.continueButton) as CustomSubmitButton).isEnabled = false
            }
        }
    }

    override fun showPassengerCounts(passengerDetails: String) {
        (findCachedView(R.id.passengerAndGarvoriaSelection) as PassengerAndGarvoriaSelectionComponent).setPassengerCountsLabel(
            passengerDetails
        )
    }

    /**
     * The elements must be PopupMessageDisplayData. Type erasure leaves the cast unchecked at
     * runtime, so a wrong element type fails only when the popup reads an item. Both callbacks
     * receive this activity and the popup.
     */
    override fun showPopupDialog(messages: ArrayList<*>) {
        val popup = PopupDialogFragment()
        @Suppress("UNCHECKED_CAST")
        popup.messages = messages as List<PopupMessageDisplayData>
        popup.closeButtonClickCallback = SelectJourneyAction(this, popup)
        popup.editJourneyCallback = SelectJourneyHandler(this, popup)
        dialogFragmentManager.showDialog(popup, "PopupDialog")
    }

    /**
     * Found views are stored per id; a null lookup is never stored, so it is retried on each call.
     */
    private fun findCachedView(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

}
