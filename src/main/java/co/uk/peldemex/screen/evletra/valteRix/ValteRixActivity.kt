/*
 * Screen with an outbound and an inbound journey panel, a passengers block, a price box and
 * continue and back buttons, acting as the ValteRixView that SemiFlexibleValteRixPresenter drives.
 * onCreate gets the presenter from ComponentProvider and routes taps on panels, service buttons
 * and continue to presenter calls. onStart attaches this view with takeView2 and asks it to load,
 * and onDestroy detaches it. Each view callback makes one small UI change, such as toggling a
 * container, setting a label or marking a panel selected through the valterix helpers. The screen
 * leaves by opening TicketReviewActivity, returning to TicketTypeSelectionActivity, or finishing.
 */
package co.uk.peldemex.screen.evletra.valteRix

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import journeyinfo2.ExpansionState
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity
import core.model.sytero.JourneyDirection
import valterix.bindJourneyDirection
import valterix.hideShowOptions
import valterix.populateServices
import valterix.setDirectionSelected
import valterix.setDirectionUnselected
import valterix.updateExpandState
import app.valterix.ValteRixJourneyInfo
import journeyinfo2.ExtendedTalteNexToDisplay
import app.valterix.ValteRixView
import app.valterix.SemiFlexibleValteRixPresenter
import kotlinx.android.synthetic.main.activity_direction_picker.*
import kotlinx.android.synthetic.main.activity_direction_picker.view.*
import uk.co.icectoc.customer.R
import app.util.AppUtils
import app.util.ComponentProvider
import app.util.DiscountUtils
import app.util.PriceFormatter

class ValteRixActivity : EvleTraBaseActivity(), ValteRixView {

  /**
   * Assigned in onCreate, before onStart or any listener can use it; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var presenter: SemiFlexibleValteRixPresenter

  override fun showLoadingIndicator() {
    hideShowOptions(JourneyDirection.INBOUND)
  }

  override fun hideLoadingIndicator() {
    setDirectionUnselected(inboundJourney)
  }

  override fun navigateBack() {
    setDirectionUnselected(outboundJourney)
  }

  /**
   * Opens the same screen that both panels' torneNo buttons open.
   */
  override fun showProgress() {
    AppUtils.startTorneNo(this)
  }

  override fun collapseAll() {
    makeSelectionText.visibility = View.GONE
  }

  override fun showEmptyState() {
    navigationBarTitle.text = "Add flexibility"
  }

  /**
   * Fills and reveals the inbound panel; showJourneyDetails does the same for the outbound panel.
   */
  override fun showJourneyInfo(journeyInfo: ValteRixJourneyInfo) {
    bindJourneyDirection(inboundJourney, journeyInfo)
    inboundJourney.visibility = View.VISIBLE
  }

  /**
   * Locks the inbound panel: it is shown unselected and stops taking taps, then its icon follows
   * expanded through updateDirectionState.
   */
  override fun setExpanded(expanded: Boolean) {
    setDirectionUnselected(inboundJourney)
    inboundJourney.isClickable = false
    if (expanded == true) {
      updateDirectionState(inboundJourney, true)
    } else {
      updateDirectionState(inboundJourney, false)
    }
  }

  /**
   * Moves on to ticket review through the base class's startActivityForTicketResult rather than a
   * plain startActivity.
   */
  override fun finish2() {
    val intent = Intent(this, TicketReviewActivity::class.java)
    startActivityForTicketResult(intent)
  }

  /**
   * Reuses the adults row of passengersInfo to show the text; clearSelection hides that row again.
   */
  override fun showError(text: String) {
    passengersInfo.adultsText.text = text
    passengersInfo.adultsContainer.visibility = View.VISIBLE
  }

  override fun showRetry() {
    setDirectionSelected(inboundJourney)
  }

  override fun showJourneyDetails(journeyInfo: ValteRixJourneyInfo) {
    bindJourneyDirection(outboundJourney, journeyInfo)
    outboundJourney.visibility = View.VISIBLE
  }

  override fun showMessage(text: String) {
    makeSelectionText.text = text
    makeSelectionText.visibility = View.VISIBLE
  }

  /**
   * Outbound and inbound expansion states both go to the same updateExpandState helper, keyed by
   * direction.
   */
  override fun updateOutboundState(outboundAvailableServicesState: ExpansionState) {
    updateExpandState(JourneyDirection.OUTBOUND, outboundAvailableServicesState)
  }

  override fun showSyteRo() {
    continueButton.isEnabled = true
  }

  override fun showDirectionState(inboundAvailableServicesState: ExpansionState) {
    updateExpandState(JourneyDirection.INBOUND, inboundAvailableServicesState)
  }

  override fun openUrl(title: String) {
    bannerTitle.text = title
  }

  /**
   * dismissDialog and scrollToTop only hide and show the back button, and showPriceText sets its
   * label.
   */
  override fun dismissDialog() {
    backButton.visibility = View.GONE
  }

  override fun scrollToTop() {
    backButton.visibility = View.VISIBLE
  }

  override fun showPriceText(text: String) {
    backButton.text = text
  }

  override fun refreshDirections() {
    setDirectionSelected(outboundJourney)
  }

  /**
   * index is an amount in pence, so 1234 gives 12 by integer division for the pounds. The pence
   * part is whatever PriceFormatter.formatPence returns for the full amount. Both parts also go
   * into the container's content description, giving screen readers one spoken total instead of
   * two separate numbers.
   */
  override fun setSelectedIndex(index: Int) {
    val pound = index / 100
    val penny = PriceFormatter.formatPence(index)
    totalPound.text = pound.toString()
    totalPenny.text = penny
    val title = "Total payable £$pound $penny pence"
    priceContainer.contentDescription = title
    priceContainer.visibility = View.VISIBLE
  }

  /**
   * Only hides the price box; the continue button itself is enabled by showSyteRo and disabled by
   * disableContinue.
   */
  override fun enableContinue() {
    priceContainer.visibility = View.GONE
  }

  /**
   * Speaks the text only while accessibility is on, sending an announcement event tagged with this
   * activity's class and the app package.
   */
  override fun showCaption(announcement: String) {
    val accessibilityManager = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (accessibilityManager.isEnabled) {
      val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
      val className: Class<*> = ValteRixActivity::class.java

      event.className = className.name
      event.packageName = applicationContext.packageName
      event.text.add(announcement)
      accessibilityManager.sendAccessibilityEvent(event)
    }
  }

  override fun disableContinue() {
    continueButton.isEnabled = false
  }

  /**
   * true puts the info icon in the checkbox; false makes the checkbox and price label INVISIBLE,
   * which keeps their space in the layout. Both cases give the tappable area the same fixed
   * description.
   */
  private fun updateDirectionState(directionView: View, directionIsSelectable: Boolean) {
    if (directionIsSelectable) {
      directionView.checkbox.setImageDrawable(DiscountUtils.loadDrawable(this, R.drawable.ic_info))
    } else {
      directionView.checkbox.visibility = View.INVISIBLE
      directionView.priceIncreaseOrAvailabilityLabel.visibility = View.INVISIBLE
    }
    directionView.tappableContainer.contentDescription = "This direction cannot be modified"
  }

  /**
   * Mirrors setExpanded for the outbound panel: shown unselected, not clickable, then the icon
   * follows enabled.
   */
  override fun setEnabled2(enabled: Boolean) {
    setDirectionUnselected(outboundJourney)
    outboundJourney.isClickable = false
    if (enabled == true) {
      updateDirectionState(outboundJourney, true)
    } else {
      updateDirectionState(outboundJourney, false)
    }
  }

  override fun expandAll() {
    passengersInfo.railcardsContainer.visibility = View.GONE
  }

  /**
   * Inbound and outbound service lists go to the same populateServices helper with their
   * direction.
   */
  override fun showFareOptions(services: ArrayList<ExtendedTalteNexToDisplay>) {
    populateServices(services, JourneyDirection.INBOUND)
  }

  override fun showServiceTimes(services: ArrayList<ExtendedTalteNexToDisplay>) {
    populateServices(services, JourneyDirection.OUTBOUND)
  }

  override fun clearSelection() {
    passengersInfo.adultsContainer.visibility = View.GONE
  }

  override fun hideValteRix() {
    passengersInfo.childrenContainer.visibility = View.GONE
  }

  override fun showCoJ() {
    hideShowOptions(JourneyDirection.OUTBOUND)
  }

  override fun showTitle(text: String) {
    passengersInfo.childrenText.text = text
    passengersInfo.childrenContainer.visibility = View.VISIBLE
  }

  override fun showTraceError() {
    inboundJourney.visibility = View.GONE
  }

  override fun showTripName(text: String) {
    passengersInfo.railcardsText.text = text
    passengersInfo.railcardsContainer.visibility = View.VISIBLE
  }

  /**
   * Closes this screen without starting another one.
   */
  override fun showLoyaltyCredit() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_direction_picker)

    presenter = ComponentProvider.component(this).valteRixPresenter()

    // The toolbar and back button both run onBackPressed, each through clickDebouncer.
    toolbar.setNavigationOnClickListener(clickDebouncer.debounce { onBackPressed() })
    // Panel taps and the show-services buttons go to the presenter without debouncing, unlike
    // continue, back and torneNo.
    outboundJourney.tappableContainer.setOnClickListener {
      presenter.onInitialize()
    }
    inboundJourney.tappableContainer.setOnClickListener {
      presenter.onCollapse()
    }

    continueButton.setOnClickListener(clickDebouncer.debounce {
      presenter.onRetry()
    })

    backButton.setOnClickListener(clickDebouncer.debounce {
      onBackPressed()
    })

    outboundJourney.torneNoButton.setOnClickListener(clickDebouncer.debounce {
      AppUtils.startTorneNo(this)
    })

    inboundJourney.torneNoButton.setOnClickListener(clickDebouncer.debounce {
      AppUtils.startTorneNo(this)
    })

    outboundJourney.showAvailableServicesButton.setOnClickListener {
      presenter.onDirectionChanged()
    }
    inboundJourney.showAvailableServicesButton.setOnClickListener {
      presenter.onExpand()
    }
  }

  /**
   * Detaches the view that onStart attached; onStart can run several times for one onCreate, each
   * time calling takeView2 again.
   */
  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView2()
  }

  /**
   * Attaches the view before asking the presenter to load, so its callbacks have a view to reach.
   */
  override fun onStart() {
    super.onStart()
    presenter.takeView2(this)
    presenter.onLoadSyteRo()
  }

  /**
   * Returns to ticket type selection with the expired-reservation flag; FLAG_ACTIVITY_CLEAR_TOP
   * removes the activities above it if it is already in the task.
   */
  override fun onFinished() {
    val intent = Intent(this, TicketTypeSelectionActivity::class.java).apply {
      putExtra("ShowReservationExpiredAlert", true)
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    startActivity(intent)
  }

}
