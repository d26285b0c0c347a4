/*
 * Runs the deals journey list screen. It gets an ExploreDealsPresenter and an
 * ExploreDealsFilterMapper from ComponentProvider, wires the toolbar, the more-options button, the
 * journeys list and both filter spinners, then attaches itself with takeView2. The presenter calls
 * back through the view overrides to set the title, replace the journeys, update the filter-count
 * badge and open the preferences sheet. The sheet is rebuilt on each showJourneyPreferences call
 * and stored in journeyPreferencesModal. Its taps go to the presenter, and per-section state comes
 * back through applyFilterState into that sheet's filter views.
 */
package co.uk.peldemex.screen.deals

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration as l_2

import app.deals.journey.BackButtonTappedRef
import app.deals.journey.JourneyAdapter
import app.deals.journey.MisaTraHandler
import app.deals.journey.MoreOptionsTappedRef
import app.deals.preferences.PreferencesSheet
import app.util.ComponentProvider
import co.uk.peldemex.screen.deals.preferences.ExploreDealsJourneyPreferencesFilter
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import core.screen.deals.ExploreDealsFilterMapper
import core.screen.deals.ExploreDealsFilterSection
import core.screen.deals.ExploreDealsModalState
import core.screen.deals.ExploreDealsMutableFilterState
import core.screen.deals.ExploreDealsPresenter
import core.screen.deals.ExploreDealsView as ObviVioListener
import core.screen.deals.PriceCap
import core.screen.deals.TripType
import journey2.DateSelection
import uk.co.icectoc.customer.R
import webview.DealFilterSpinnerBinder

class ExploreDealsMisaTraActivity : EvleTraBaseActivity(), ObviVioListener {

  lateinit var presenter: ExploreDealsPresenter
  lateinit var journeysAdapter: JourneyAdapter
  lateinit var journeyPreferencesModal: PreferencesSheet
  lateinit var journeyPreferencesHelper: ExploreDealsFilterMapper

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    presenter = ComponentProvider.from(this).exploreDealsMisaTraPresenter()
    journeyPreferencesHelper = ComponentProvider.from(this).exploreDealsFilterMapper()
    setContentView(R.layout.activity_explore_deals_journey_selection)
    // The extra defaults to false, so the expiry dialog appears only when the launching Intent
    // sets it to true.
    if (intent.getBooleanExtra("ShowReservationExpiredAlert", false)) showReservationExpiryDialog()
    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
      clickGuard.wrap(BackButtonTappedRef(presenter))
    )

    findViewById<TextView>(R.id.dealsMoreJourneyOptionsButton).setOnClickListener(
      clickGuard.wrap(
        MoreOptionsTappedRef(
          presenter

        )
      )
    )

    journeysAdapter = JourneyAdapter(MisaTraHandler(this))
    findViewById<RecyclerView>(R.id.journeysRecyclerView).layoutManager =
      LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.journeysRecyclerView).adapter = journeysAdapter
    // Adds a divider between the rows of the vertical list.
    findViewById<RecyclerView>(R.id.journeysRecyclerView).addItemDecoration(
      l_2(
        this,
        RecyclerView.VERTICAL
      )
    )

    val ticketTypeSpinner = findViewById<Spinner>(R.id.ticketTypeSpinner)
    val budgetTypeSpinner = findViewById<Spinner>(R.id.budgetTypeSpinner)
    DealFilterSpinnerBinder(this, presenter, ticketTypeSpinner, budgetTypeSpinner).bind()

    // Attached last, so any view call made during attachment finds the adapter and spinners
    // already set up.
    presenter.takeView2(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView2()
  }

  override fun setHeaderTitle(headerTitle: String) {
    findViewById<Toolbar>(R.id.toolbar).title = headerTitle
  }

  override fun setJourneys(journeys: List<DateSelection>) {
    // Replaces the whole list and redraws every row, with no per-item diff; an empty list simply
    // clears the rows.
    journeysAdapter.journeys = journeys
    journeysAdapter.notifyDataSetChanged()
  }

  override fun close() {
    finish()
  }

  override fun showError(stationName: String) {
    findViewById<TextView>(R.id.originStation).text = stationName
  }

  override fun openChooseJourney() {
    val intent = Intent(this, ExploreDealsChooseJourneyActivity::class.java)
    startActivityForTicketResult(intent)
  }

  override fun updateFiltersCount(count: Int) {
    // A positive count swaps the icon for a badge and picks the label by plural quantity. For
    // example, 3 shows badge 3 and the quantity-3 plural text. Zero or a negative count restores
    // the icon and the plain label.
    if (count > 0) {
      findViewById<ImageView>(R.id.dealsMoreJourneyOptionsIcon).visibility = View.GONE
      findViewById<TextView>(R.id.dealsMoreJourneyOptionsFiltersAppliedCount).visibility =
        View.VISIBLE
      findViewById<TextView>(R.id.dealsMoreJourneyOptionsFiltersAppliedCount).text =
        count.toString()
      findViewById<TextView>(R.id.dealsMoreJourneyOptionsButton).text =
        resources.getQuantityString(R.plurals.explore_deals_more_journey_options_filters_applied,
          count)
    } else {
      findViewById<ImageView>(R.id.dealsMoreJourneyOptionsIcon).visibility = View.VISIBLE
      findViewById<TextView>(R.id.dealsMoreJourneyOptionsFiltersAppliedCount).visibility =
        View.GONE
      findViewById<TextView>(R.id.dealsMoreJourneyOptionsButton).text =
        resources.getString(R.string.explore_deals_more_journey_options)
    }
  }

  override fun showJourneyPreferences(
    modalPreferencesState: ExploreDealsModalState,
    shouldAnimate: Boolean
  ) {
    // A new sheet is built on every call and replaces the stored one, so applyFilterState targets
    // the latest sheet.
    journeyPreferencesModal = PreferencesSheet().apply {
      // Inside apply, the bare name is the function parameter and this.modalPreferencesState is
      // the sheet's property, so this copies the argument onto the sheet. A bare this is the sheet
      // here, which is why the lambdas name this@ExploreDealsMisaTraActivity.
      this.modalPreferencesState = modalPreferencesState
      // Continue first dismisses the sheet through the activity's dialogFragmentManager, then asks
      // the presenter for the accommodation choice.
      onContinueButtonTapped = {
        this@ExploreDealsMisaTraActivity.dialogFragmentManager.dismiss(this)
        this@ExploreDealsMisaTraActivity.presenter.showAccommodationChoice()
      }
      onUnfilteredButtonTapped = { filterType ->
        this@ExploreDealsMisaTraActivity.presenter.applyTime(filterType)
      }
      // Option taps pass the section plus the tapped index to applyDate, while unfiltered taps
      // pass only the section to applyTime.
      onOptionButtonTapped = { filterType, index ->
        this@ExploreDealsMisaTraActivity.presenter.applyDate(
          filterType,
          index
        )
      }
      // Reads modalPreferencesState, so the assignment above must come first.
      sectionOne =
        journeyPreferencesHelper.buildFilterLabels(this.modalPreferencesState.departureDay)

      sectionTwo =
        journeyPreferencesHelper.buildFilterLabels(this.modalPreferencesState.departureTimeslot)

      // Only three sections get labels here: departure day, departure timeslot and accommodation.
      sectionThree =
        journeyPreferencesHelper.buildFilterLabels(this.modalPreferencesState.accommodation)

      this.shouldAnimate = shouldAnimate
    }
    dialogFragmentManager.showDialog(journeyPreferencesModal,
      "ExploreDealsJourneyPreferencesModal")
  }

  override fun showDealFilter(budgetType: PriceCap, tripType: TripType) {
    // Selects by enum ordinal, so spinner rows must follow the declaration order of TripType and
    // PriceCap.
    findViewById<Spinner>(R.id.ticketTypeSpinner).setSelection(tripType.ordinal)
    findViewById<Spinner>(R.id.budgetTypeSpinner).setSelection(budgetType.ordinal)
  }

  override fun applyFilterState(filterType: ExploreDealsFilterSection,
                                filterState: ExploreDealsMutableFilterState<*>) {
    // Needs showJourneyPreferences to have run, because the lateinit field throws if it is unset.
    // The sheet's view must also exist, because requireView throws otherwise. findViewById then
    // searches inside the sheet's view, not the activity.
    with(journeyPreferencesModal.requireView()) {
      // Inside each apply, applyFilterState resolves to the filter view's own method as the
      // innermost receiver, so it never recurses into this one. Each of the five branches maps one
      // section to its own filter view.
      when (filterType) {
        ExploreDealsFilterSection.DEPARTURE_DAY ->
          findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureDayFilter).apply {
            applyFilterState(filterState)
          }

        ExploreDealsFilterSection.DEPARTURE_TIME ->
          findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsDepartureTimeslotFilter).apply {
            applyFilterState(filterState)
          }

        ExploreDealsFilterSection.RETURN_DAY ->
          findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnDayFilter).apply {
            applyFilterState(filterState)
          }

        ExploreDealsFilterSection.RETURN_TIME ->
          findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsReturnTimeslotFilter).apply {
            applyFilterState(filterState)
          }

        ExploreDealsFilterSection.ACCOMMODATION ->
          findViewById<ExploreDealsJourneyPreferencesFilter>(R.id.exploreDealsAccommodationFilter).apply {
            applyFilterState(filterState)
          }
      }
    }
  }

  companion object {
    const val defaultIndex = 0
  }
}
