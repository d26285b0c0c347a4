/*
 * Runs the plan-and-buy tab as a passive view: it inflates the search form, binds taps to small
 * action objects and carries out whatever its presenter tells it through the TorraRixView methods.
 * The presenter comes from ComponentProvider in onActivityCreated. It is attached in onStart and
 * refreshAnalytics and detached only in onDestroy. Most view methods only change text, visibility
 * or style on the form's synthetic view references. The rest start activities or show popups, and
 * results for request codes 14 and 15 come back through onActivityResult to the presenter.
 */
package co.uk.peldemex.screen.home

import app.model.codec.TextWithContentDescription
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.uk.peldemex.BaseFragmentTab
import co.uk.peldemex.screen.login.PromotionSignInActivity
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity
import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity
import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity
import co.uk.peldemex.screen.searchform.DateTimeSelectionV2Activity
import common.AccessibilityUtils
import app.util.AppUtils
import app.util.ComponentProvider
import app.popup.PopupDialogFragment
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_plan_and_buy.*
import app.home.ui.TorraRixShowPromoEntryAction as DestinationStationClickAction
import app.home.ui.TorraRixShowRetryDialogAction as EditDetailsClickAction
import main.InboundDateClickAction
import app.home.ui.TorraRixShowFareRulesAction as OriginStationClickAction
import main.OutboundDateClickAction
import app.home.ui.TorraRixClickListener
import app.home.ui.TorraRixContextAction
import app.home.ui.TorraRixLoadAction
import app.home.ui.TorraRixPresenterAction
import app.home.ui.TorraRixPurchaseAction
import app.home.ui.TorraRixPurchaseActionB as PlanAndBuyPurchaseEditAction
import app.home.ui.TorraRixShowSearchSettingsAction as ChoosePassengersClickAction
import app.home.ui.TorraRixStringAction
import app.home.ui.SeasonTicketTapRef
import app.home.ui.Tab
import app.home.ui.TorraRixClearFormAction as ViaAvoidClickAction
import app.ui.helpers.NavigationHelpers
import torrarix.BaseTorraRixPresenter
import torrarix.TorraRixView
import torrarix.FormField as SearchButtonState
import app.sytero.PopupMessageDisplayData
import app.ui.selection.GarvoriaCardAdapter
import journey.shared.SharedJourneyDetailsViewData
import app.search2.TicketType2 as TicketType
import app.garvoria.GarvoriaDisplayData
import uk.co.icectoc.customer.R

class TorraRixFragment : BaseFragmentTab(), TorraRixView {

  companion object {
    fun newInstance() = TorraRixFragment()
  }

  /**
   * Fixed tab that launchPage reports for this fragment.
   */
  private val tab = Tab.PLAN_AND_BUY

  /**
   * Set in onActivityCreated, so touching it earlier, for example from refreshAnalytics before the
   * activity is created, throws UninitializedPropertyAccessException.
   */
  lateinit var presenter: BaseTorraRixPresenter
  /**
   * True when the fragment was rebuilt from saved state; onStart uses it to skip deep-link
   * handling on recreation.
   */
  private var restoredState = false

  override val launchPage: Tab get() = tab

  override fun refreshAnalytics() {
    // Attaches the view before the base refresh runs, so the presenter can call back into this
    // fragment during it.
    presenter.takeView(this)

    adjustHeightForStatusBar(headerBarTopSpacer)

    super.refreshAnalytics()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {

    // Assigned before the listeners below are built, because the season ticket listener captures
    // this presenter instance directly rather than going through the fragment.
    presenter = ComponentProvider.component(this).torraRixPresenter()

    super.onActivityCreated(savedInstanceState)

    // CLICK HANDLING
    val clickDebouncer = hostActivity.analyticsState
    // OriginStationClickAction, DestinationStationClickAction, ViaAvoidClickAction,
    // ChoosePassengersClickAction and EditDetailsClickAction are import aliases of differently
    // named TorraRix action classes, so check the import list before changing one.
    planJourneyFromButton.setOnClickListener(clickDebouncer.debounce(OriginStationClickAction(this)))
    planJourneyToButton.setOnClickListener(clickDebouncer.debounce(DestinationStationClickAction(this)))
    viaAvoidButton.setOnClickListener(clickDebouncer.debounce(ViaAvoidClickAction(this)))
    // Unlike the surrounding listeners, these five taps are not passed through the debouncer; the
    // second argument tells TorraRixClickListener which button fired.
    viaAvoidCancelButton.setOnClickListener(TorraRixClickListener(this, 0))
    swapDepartureArrivalButton.setOnClickListener(TorraRixClickListener(this, 1)) // Swap departure locations
    singleTicket.setOnClickListener(TorraRixClickListener(this, 2)) // Select single ticket type
    returnTicket.setOnClickListener(TorraRixClickListener(this, 3)) //  Select return ticket type
    openReturnTicket.setOnClickListener(TorraRixClickListener(this, 4)) // Select open return ticket type
    // The only listener built from the presenter instead of the fragment.
    seasonTicket.setOnClickListener(clickDebouncer.debounce(SeasonTicketTapRef(presenter))) // Season ticket tap
    findTrainButton.setOnClickListener(clickDebouncer.debounce(TorraRixPresenterAction(this))) // Search tickets
    selectGarvoria.setOnClickListener(clickDebouncer.debounce(TorraRixLoadAction(this))) // Select garvoria
    choosePassengers.setOnClickListener(clickDebouncer.debounce(ChoosePassengersClickAction(this))) // Choose passengers tap
    outboundDate.setOnClickListener(clickDebouncer.debounce(OutboundDateClickAction(this)))  // Date and time tap
    inboundDate.setOnClickListener(clickDebouncer.debounce(InboundDateClickAction(this)))  // Date and time tap
    editDetails.setOnClickListener(clickDebouncer.debounce(EditDetailsClickAction(this))) // Edit shared journey details
    helpButton.setOnClickListener(clickDebouncer.debounce(TorraRixContextAction(this))) // Help button
    AccessibilityUtils.setAccessibilityAction(planJourneyFromButton.findViewById<TextView>(R.id.originStationText), 5, "")
    AccessibilityUtils.setAccessibilityAction(planJourneyToButton.findViewById<TextView>(R.id.destinationStationText), 5, "")
    // Only the season ticket text gets a non-empty label here; the two station texts get an empty
    // one.
    AccessibilityUtils.setAccessibilityAction(seasonTicket.findViewById<TextView>(R.id.viewText), 4, "Open in browser")
    appBar.findViewById<ImageView>(R.id.lnerLogo).visibility = View.GONE

    // The title view id comes from the com.dorsalin.sdk R class, not the app's own R.
    appBar.findViewById<TextView>(com.dorsalin.sdk.R.id.title).text = resources.getString(R.string.title_plan_and_buy_tickets)
    appBar.findViewById<TextView>(com.dorsalin.sdk.R.id.title).visibility = View.VISIBLE

    // Recorded last so that onStart, which runs after this, can tell a fresh start from a
    // recreation.
    restoredState = savedInstanceState != null
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only 14 (sign-in, started in navigateToResults) and 15 (promo entry, started in showError)
    // are handled. Code 13 launches go through the host activity, so their results never reach
    // this method.
    when (requestCode) {
      // For example, sign-in finishing with result 1 shows the loading overlay, while any other
      // result, cancellation included, falls back to showSummary.
      14 -> {
        when (resultCode) {
          1 -> presenter.showLoadingOverlay()
          else -> presenter.showSummary()
        }
      }

      15 -> {
        when (resultCode) {
          1 -> presenter.showTermsDialog()
          else -> presenter.showSummary()
        }
      }
    }
  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(
      R.layout.fragment_plan_and_buy,
      container,
      false
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    // The view attached in onStart is not dropped in onStop, so the presenter keeps its reference
    // while the fragment is stopped.
    presenter.dropView()
  }

  override fun onStart() {
    super.onStart()
    // Runs on every start, so the presenter is attached again each time the tab becomes visible.
    presenter.takeView(this)

    if (!restoredState) {
      // A deep link URL passed in the arguments is handled once and then removed.
      arguments?.getString("RootActivity:intentDeepLinkUrl")?.let {
        // The key is removed before the presenter is called, so a later onStart on the same
        // arguments finds nothing and does not handle the link a second time.
        arguments?.remove("RootActivity:intentDeepLinkUrl")

        presenter.showErrorMessage(it)
      }
    }
  }

  override fun showField(requestLoading: SearchButtonState) {
    // Dispatches on the enum's ordinal, so the mapping depends on the declaration order of
    // FormField. Ordinal 0 disables the button and shows loading, 1 enables it without loading,
    // and 2 disables it without loading. Any other ordinal leaves the button as it was.
    when (requestLoading.ordinal) {
      0 -> {
        findTrainButton.apply {
          isEnabled = false
          setLoading(true)
        }
      }

      1 -> {
        findTrainButton.apply {
          setLoading(false)
          isEnabled = true
        }
      }

      2 -> {
        findTrainButton.apply {
          setLoading(false)
          isEnabled = false
        }
      }
    }
  }

  override fun showSearchError() {
    context?.let {
      // showSearchError, showLocationPicker and showEmptyState all open the same location
      // selection.
      AppUtils.startLocationSelection(it, null, false, null)
    }
  }

  override fun showLocationPicker() {
    context?.let {
      AppUtils.startLocationSelection(it, null, false, null)
    }
  }

  override fun setFieldEnabled(
    stationName: String,
    setEnabled: Boolean
  ) {
    // When the flag is true, the name becomes a hint and the text is cleared so the hint shows.
    // When it is false, the name is set as real text and the hint is left as it was.
    if (setEnabled) {
      originStationText.hint = stationName
      originStationText.text = null
    } else {
      originStationText.text = stationName
    }
  }

  override fun setFieldVisible(
    stationName: String,
    setEnabled: Boolean
  ) {
    // Same hint-versus-text rule as setFieldEnabled, applied to the destination field.
    if (setEnabled) {
      destinationStationText.hint = stationName
      destinationStationText.text = null
    } else {
      destinationStationText.text = stationName
    }
  }

  override fun setButtonEnabled(canChange: Boolean) {
    viaAvoidCancelButton.visibility = if (canChange) View.VISIBLE else View.GONE
  }

  /**
   * The three methods below share one button and each overwrites its text: via with a station,
   * avoid with a station, or the neutral via/avoid label.
   */
  override fun showMessage(stationName: String) {
    viaAvoidButton.text = getString(R.string.plan_journey_via, stationName)
  }

  override fun showPromo(stationName: String) {
    viaAvoidButton.text = getString(R.string.plan_journey_avoid, stationName)
  }

  override fun clearErrors() {
    viaAvoidButton.text = getString(R.string.plan_journey_via_avoid)
  }

  override fun setLoading2(setLoading: Boolean) {
    garvoriaSeparator.visibility = if (setLoading) View.VISIBLE else View.GONE
  }

  override fun showProgress() {
    // Separator and date row always change together, so the inbound section appears and disappears
    // as one.
    inboundDate.visibility = View.VISIBLE
    inboundSeparator.visibility = View.VISIBLE
  }

  override fun showRetry() {
    inboundDate.visibility = View.GONE
    inboundSeparator.visibility = View.GONE
  }

  override fun openDateTimeSelection(setEnabled: Boolean) {
    // True opens the V2 date-time screen; false opens the older one. Neither waits for a result.
    if (setEnabled) {
      context?.let { it.startActivity(Intent(it, DateTimeSelectionV2Activity::class.java)) }
    } else {
      context?.let { it.startActivity(Intent(it, DateTimeSelectionActivity::class.java)) }
    }
  }

  override fun setOpenReturn(setEnabled: Boolean) {
    if (setEnabled) {
      // True gives the garvoria option its inactive text style; false restores the normal style.
      selectGarvoria.findViewById<TextView>(R.id.searchOptionText).setTextAppearance(R.style.TextAppearance_LNER_SearchOption_Text_Inactive)
    } else {
      selectGarvoria.findViewById<TextView>(R.id.searchOptionText).setTextAppearance(R.style.TextAppearance_LNER_SearchOption_Text)
    }
  }

  override fun showSearchParams(ticketType: TicketType) {
    // Also dispatches on ordinal: 0 selects return, 1 open return, 2 single. Any other ordinal
    // leaves the tabs untouched, and reordering TicketType changes this mapping.
    when (ticketType.ordinal) {
      0 -> {
        selectTicketTypeTab(returnTicket)
      }
      1 -> {
        selectTicketTypeTab(openReturnTicket)
      }
      2 -> {
        selectTicketTypeTab(singleTicket)
      }
    }
  }

  override fun showHeader() {
    val intent = Intent(context, TicketTypeSelectionActivity::class.java)
    // Started from the activity, so request 13's result goes to the host activity's
    // onActivityResult, not to this fragment.
    requireActivity().startActivityForResult(intent, 13)
  }

  override fun showFormItem(textWithContentDescription: TextWithContentDescription) {
    outboundDate.findViewById<TextView>(R.id.searchOptionText).text = textWithContentDescription.text
    outboundDate.contentDescription = textWithContentDescription.contentDescription
  }

  override fun setFormItem(textWithContentDescription: TextWithContentDescription) {
    inboundDate.findViewById<TextView>(R.id.searchOptionText).text = textWithContentDescription.text
    inboundDate.contentDescription = textWithContentDescription.contentDescription
  }

  override fun showTitle(label: String) {
    selectGarvoria.findViewById<TextView>(R.id.searchOptionText).text = label
  }

  override fun showFooter() {
    // Swaps the standard form for the shared-journey form and relabels the submit button;
    // hideProgress does the reverse.
    original_search_form_import.visibility = View.GONE
    shared_journey_search_form_import.visibility = View.VISIBLE
    findTrainButton.findViewById<TextView>(R.id.submitButtonText).text = getString(R.string.shared_journey_find_tickets_button_text)
  }

  override fun showRailcards(details: ArrayList<GarvoriaDisplayData>) {
    selectedRailcards.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // Each adapter gets its own removal callback, which calls back into this fragment.
    selectedRailcards.adapter = GarvoriaCardAdapter(details).apply { removeGarvoriaCallback = TorraRixStringAction(this@TorraRixFragment) }
    // Scrolls so the last garvoria in the list is in view.
    selectedRailcards.scrollToPosition(details.size - 1)
  }

  override fun showToast(passengerDetails: String) {
    choosePassengers.findViewById<TextView>(R.id.searchOptionText).text = passengerDetails
  }

  override fun showSearchOption(details: SharedJourneyDetailsViewData) {
    ticketOverview.setSharedJourneyLayout(details)
  }

  fun selectTicketTypeTab(selectedTab: TicketTypeTabItem) {
    // Marks the chosen tab, then deselects each of the other two ticket-type tabs by view
    // identity; the season ticket view is never touched here.
    selectedTab.setSelectedState(true)
    if (selectedTab != singleTicket) singleTicket.setSelectedState(false)
    if (selectedTab != returnTicket) returnTicket.setSelectedState(false)
    if (selectedTab != openReturnTicket) openReturnTicket.setSelectedState(false)
  }

  override fun showEmptyState() {
    context?.let {
      AppUtils.startLocationSelection(it, null, false, null)
    }
  }

  override fun showNoResults() {
    context?.let {
      NavigationHelpers.run { it.openChoosePassengers() }
    }
  }

  override fun navigateToResults() {
    // Launched from the fragment, so the result returns to this fragment's onActivityResult under
    // code 14.
    startActivityForResult(Intent(requireContext(), PromotionSignInActivity::class.java), 14)
  }

  override fun resetForm() {
    context?.let { NavigationHelpers.run { it.openGarvoriaSelection() } }
  }

  override fun showError() {
    // Result returns here under code 15, where result 1 shows the terms dialog.
    startActivityForResult(Intent(requireContext(), MireLinEntryActivity::class.java), 15)
  }

  override fun onTrackingFlowComplete() {
    // No-op
  }

  override fun showLabeledValue(promotionName: String, promoGuidanceMessage: String) {

    val popupTitle = resources.getString(R.string.promotion_applied_message_title_format, promotionName)

    val messageData = PopupMessageDisplayData(
      popupTitle,
      promoGuidanceMessage,
      false
    )

    // The popup is not closable. Both the close button and dismissal route through
    // dialogFragmentManager, which removes it.
    val dialog = PopupDialogFragment().apply {
      messages = listOf(messageData)
      closeButtonClickCallback = { dialogFragmentManager.dismiss(this) }
      dismissCallback = { dialogFragmentManager.dismiss(this) }
      iconResId = R.drawable.ic_promo
      headerResId = R.string.promotion_applied_title
      closable = false
    }

    dialogFragmentManager.showDialog(dialog, "PromotionAppliedPopupDialog")
  }

  override fun hideProgress() {
    original_search_form_import.visibility = View.VISIBLE
    shared_journey_search_form_import.visibility = View.GONE
    findTrainButton.findViewById<TextView>(R.id.submitButtonText).text = getString(R.string.find_train_button_text)
  }

  override fun hideKeyboard() {
    // Like showHeader, this uses the host activity and request code 13, so the result bypasses
    // this fragment.
    requireActivity().startActivityForResult(Intent(context, MisaTraActivity::class.java), 13)
  }

  override fun showFareResults(passwords: ArrayList<PopupMessageDisplayData>) {
    // Both callbacks receive the fragment and the dialog itself, so the purchase and edit actions
    // can act on the form and also close this popup.
    val dialog = PopupDialogFragment().apply {
      messages = passwords
      closeButtonClickCallback = TorraRixPurchaseAction(this@TorraRixFragment, this)
      editJourneyCallback = PlanAndBuyPurchaseEditAction(this@TorraRixFragment, this)
    }

    dialogFragmentManager.showDialog(dialog, "PopupDialog")
  }

}
