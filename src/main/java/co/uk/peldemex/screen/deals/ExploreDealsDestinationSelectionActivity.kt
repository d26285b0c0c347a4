/*
 * Runs the deal-destination screen. It gets its presenter from ComponentProvider, wires the
 * toolbar, origin button, show-more button, two filter spinners and two destination lists, then
 * attaches itself to the presenter with takeView2. The presenter drives the screen back through
 * the ExploreDealsView3 overrides. These switch between a loading-cards container and a lists
 * container, set the spinners and origin label, post new lists to a DestinationsUpdateTask on the
 * UI thread, preload images, and open other screens. Click handlers and adapters reach this
 * activity through callback objects built with it.
 */
package co.uk.peldemex.screen.deals

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.deals.journey.DestinationImageLoadListener
import app.deals.journey.DestinationPresenterOpenCallback
import app.deals.journey.DestinationPresenterResumeCallback
import app.deals.journey.DestinationPresenterSelectCallback
import app.deals.journey.DestinationRetryCallback
import app.deals.journey.DestinationSelectedCallback
import app.deals.journey.DestinationWithImageAdapter
import app.deals.journey.DestinationWithoutImageAdapter
import app.deals.journey.DestinationsUpdateTask
import app.util.ComponentProvider
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import com.bumptech.glide.Glide as b_2
import com.bumptech.glide.RequestBuilder as g_2
import core.screen.deals.ExploreDealsBasePresenter
import core.screen.deals.ExploreDealsView3
import journey2.DestinationWithoutImage
import core.screen.deals.PriceCap
import core.screen.deals.TripType
import journey2.DestinationItem
import journey2.DestinationWithImage
import logging.ActivityTransitions
import uk.co.icectoc.customer.R
import webview.DealFilterSpinnerBinder

class ExploreDealsDestinationSelectionActivity : EvleTraBaseActivity(), ExploreDealsView3 {

  lateinit var presenter: ExploreDealsBasePresenter

  lateinit var destinationsWithImagesAdapter: DestinationWithImageAdapter
  lateinit var destinationsWithoutImagesAdapter: DestinationWithoutImageAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Fetched before any listener is built, because the spinner binder below and takeView2 at the
    // end both use it.
    presenter = ComponentProvider.from(this).exploreDealsDestinationSelectionPresenter()
    setContentView(R.layout.activity_explore_deals_destination_selection)

    findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
      clickGuard.wrap(DestinationPresenterOpenCallback(this))
    )

    findViewById<LinearLayout>(R.id.originButton).setOnClickListener(
      clickGuard.wrap(
        DestinationPresenterSelectCallback(
          this

        )
      )
    )
    findViewById<ExploreDealsShowMoreButton>(R.id.showMoreDestinationsButton).setOnClickListener(
      clickGuard.wrap(
        DestinationPresenterResumeCallback(
          this

        )
      )
    )

    // Starts with the loading-cards container shown and the lists hidden.
    showRetry()

    val ticketTypeSpinner = findViewById<Spinner>(R.id.ticketTypeSpinner)
    val budgetTypeSpinner = findViewById<Spinner>(R.id.budgetTypeSpinner)
    // Binds the same two Spinner instances that showDealFilter later selects by ordinal.
    DealFilterSpinnerBinder(this, presenter, ticketTypeSpinner, budgetTypeSpinner).bind()

    destinationsWithImagesAdapter = DestinationWithImageAdapter(
      DestinationSelectedCallback(
        this

      )
    )
    // Each RecyclerView needs a layout manager as well as an adapter, or it lays out no rows.
    findViewById<RecyclerView>(R.id.destinationsWithImagesRecyclerView).layoutManager =
      LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.destinationsWithImagesRecyclerView).adapter =
      destinationsWithImagesAdapter

    destinationsWithoutImagesAdapter = DestinationWithoutImageAdapter(
      DestinationRetryCallback(
        this

      )
    )
    findViewById<RecyclerView>(R.id.destinationsWithoutImagesRecyclerView).layoutManager =
      LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.destinationsWithoutImagesRecyclerView).adapter =
      destinationsWithoutImagesAdapter

    presenter.takeView2(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView2()
  }

  override fun onResume() {
    super.onResume()
    // This also runs right after onCreate, so the presenter receives this view again on first
    // start and on every resume.
    presenter.takeView2(this)
  }

  /**
   * Shows the loading-cards container and hides the lists container. showEmptyState does the exact
   * opposite, so once either has run, exactly one of the two is visible.
   */
  override fun showRetry() {
    findViewById<LinearLayout>(R.id.exploreDealsDestinationLoadingCardsContainer).visibility =
      View.VISIBLE
    findViewById<LinearLayout>(R.id.DestinationOptionRecyclerViews).visibility = View.GONE
  }

  override fun showEmptyState() {
    findViewById<LinearLayout>(R.id.exploreDealsDestinationLoadingCardsContainer).visibility =
      View.GONE
    findViewById<LinearLayout>(R.id.DestinationOptionRecyclerViews).visibility = View.VISIBLE
  }

  override fun setFilterEnabled(enabled: Boolean) {
    // The flag goes to the button's loading parameter. True disables it and shows its progress
    // view; false re-enables it and restores the text and icon.
    findViewById<ExploreDealsShowMoreButton>(R.id.showMoreDestinationsButton).setState(enabled)
  }

  override fun showDealFilter(budgetType: PriceCap, tripType: TripType) {
    // Selection is by enum ordinal, so spinner rows must follow the declaration order of TripType
    // and PriceCap. For example, the first TripType constant selects row 0.
    findViewById<Spinner>(R.id.ticketTypeSpinner).setSelection(tripType.ordinal)
    findViewById<Spinner>(R.id.budgetTypeSpinner).setSelection(budgetType.ordinal)
  }

  override fun showError(stationName: String) {
    findViewById<TextView>(R.id.originStation).text = stationName
  }

  override fun showDeals(
    destinationsWithImages: ArrayList<DestinationWithImage>,
    destinationsWithoutImages: ArrayList<DestinationWithoutImage>,
    ticketType: String,
    showMore: Boolean
  ) {
    // runOnUiThread lets the presenter call this from any thread. When already on the UI thread,
    // the task runs at once.
    runOnUiThread(
      DestinationsUpdateTask(
        this,
        destinationsWithImages,
        ticketType,
        destinationsWithoutImages,
        showMore
      )
    )
  }

  override fun closeScreen() {
    finish()
  }

  override fun showLoadingIndicator() {
    val intent = Intent(this, ExploreDealsMisaTraActivity::class.java)
    startActivityForTicketResult(intent)
  }

  override fun showNoResults() {
    startActivity(
      Intent(this, ExploreDealsStationSelectionActivity::class.java),
      ActivityTransitions.customAnimation(applicationContext, R.anim.slide_in_bottom, R.anim.hold).toBundle()
    )
  }

  override fun showItems(destinations: ArrayList<DestinationWithImage>) {
    for (destination in destinations) {
      // Each destination starts its own Glide preload, which fetches the image into Glide's caches
      // without a target view, with a DestinationImageLoadListener built for that destination. An
      // empty list starts no requests.
      val requestBuilder: g_2<Drawable> = b_2.with(this).load(destination.imageUrl)
      requestBuilder.listener(DestinationImageLoadListener(this, destination))
      requestBuilder.preload()
    }
  }

  companion object {
    const val defaultIndex = 0
  }
}
