/*
 * Extension helpers that fill and style the direction picker of ValteRixActivity. Three of them
 * take a JourneyDirection and first pick the outbound or inbound journey container. They then find
 * children inside it by id, so both containers must share the same child ids. populateServices
 * rebuilds the service rows and updateExpandState shows or hides them. The selected and unselected
 * pair restyle one direction card, and bindJourneyDirection fills a card's texts.
 */
package valterix

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity
import co.uk.peldemex.view.ClickableTextView
import core.model.sytero.JourneyDirection
import app.valterix.ValteRixJourneyInfo
import journeyinfo2.ExpansionState
import journeyinfo2.ExtendedTalteNexToDisplay
import uk.co.icectoc.customer.R
import app.util.dpToPx
import androidx.core.content.ContextCompat.getDrawable

fun ValteRixActivity.hideShowOptions(direction: JourneyDirection) {
  // As an expression, this when must be exhaustive, so it lists each direction with no else.
  val viewToSearchUpon = when (direction) {
    JourneyDirection.OUTBOUND -> findViewById<View>(R.id.outboundJourney)
    JourneyDirection.INBOUND -> findViewById<View>(R.id.inboundJourney)
  }

  // This hides the show-options button, its chevron and the spacer, then aligns the torneNo button
  // to the start edge.
  with(viewToSearchUpon) {
    findViewById<ClickableTextView>(R.id.showAvailableServicesButton).visibility = View.GONE
    findViewById<ImageView>(R.id.showOptionsChevron).visibility = View.GONE
    findViewById<Space>(R.id.spaceBetweenShowOptionsAndTorneNo).visibility = View.GONE
    findViewById<ClickableTextView>(R.id.torneNoButton).gravity = Gravity.START
  }
}

/**
 * Rebuilds the direction's rows with one new AvailableServiceView per list entry, in list order;
 * an empty list leaves the container empty.
 */
fun ValteRixActivity.populateServices(availableServices: ArrayList<ExtendedTalteNexToDisplay>, direction: JourneyDirection) {
  val containerViewToSearchUpon = when (direction) {
    JourneyDirection.OUTBOUND -> findViewById<View>(R.id.outboundJourney)
    JourneyDirection.INBOUND -> findViewById<View>(R.id.inboundJourney)
  }.findViewById<LinearLayout>(R.id.availableServicesTimesContainer)

  // Clearing first keeps repeated calls from stacking old rows next to the new ones.
  containerViewToSearchUpon.removeAllViews()

  availableServices.forEach { availableService ->
    val availableServiceView = AvailableServiceView(this)
    availableServiceView.setAvailableService(availableService)
    containerViewToSearchUpon.addView(availableServiceView)
  }
}

/**
 * Shows or hides the direction's services container and relabels its button; any state other than
 * EXPANDED is treated as collapsing.
 */
fun ValteRixActivity.updateExpandState(direction: JourneyDirection, newState: ExpansionState) {
  val viewGroupToShowHideOptions = when (direction) {
    JourneyDirection.OUTBOUND -> findViewById<View>(R.id.outboundJourney)
    JourneyDirection.INBOUND -> findViewById<View>(R.id.inboundJourney)
  }

  val isExpanding = newState == ExpansionState.EXPANDED

  with(viewGroupToShowHideOptions) {
    findViewById<LinearLayout>(R.id.availableServicesContainer).visibility = if (isExpanding) View.VISIBLE else View.GONE
    findViewById<ClickableTextView>(R.id.showAvailableServicesButton).text =
      getString(if (isExpanding) R.string.direction_picker_hide_options else R.string.direction_picker_show_options)
    // A 180 degree rotation flips the chevron while expanded, and 0 restores it.
    findViewById<ImageView>(R.id.showOptionsChevron).rotation = if (isExpanding) 180f else 0f
  }
}

/**
 * Restyles a direction card as unselected with the plain background, dune text, the checkbox_off
 * image and a spoken hint. setDirectionSelected sets the same views, so the two must stay in step.
 */
fun ValteRixActivity.setDirectionUnselected(directionView: View) {
  directionView.findViewById<LinearLayout>(R.id.selectionTopbar).background =
    getDrawable(this, R.drawable.direction_picker_journey_background)

  directionView.background = getDrawable(this, R.drawable.direction_picker_journey_background)
  directionView.findViewById<TextView>(R.id.journeyDirection).setTextColor(getColor(R.color.dune))

  val priceIncreaseOrAvailabilityTextView = directionView.findViewById<TextView>(R.id.priceIncreaseOrAvailabilityLabel)
  priceIncreaseOrAvailabilityTextView.setTextColor(getColor(R.color.dune))
  // The checkbox is looked up by the id in com.dorsalin.sdk.R, so the layout must use that id.
  directionView.findViewById<ImageView>(com.dorsalin.sdk.R.id.checkbox).setImageDrawable(getDrawable(this, R.drawable.checkbox_off))

  val containerView = directionView.findViewById<LinearLayout>(R.id.tappableContainer)
  // Accessibility services read this for the tappable area, and the selected variant swaps the
  // wording.
  containerView.contentDescription = "This direction is not selected. Tap to select"
}

/**
 * Mirrors setDirectionUnselected over the same views, using the selected header, a green card
 * background, white text and the checkbox_on image.
 */
fun ValteRixActivity.setDirectionSelected(directionView: View) {
  directionView.findViewById<LinearLayout>(R.id.selectionTopbar).background =
    getDrawable(this, R.drawable.direction_picker_selected_header)

  directionView.background = getDrawable(this, R.drawable.rounded_background_selection_green)
  directionView.findViewById<TextView>(R.id.journeyDirection).setTextColor(getColor(R.color.white))

  val priceIncreaseOrAvailabilityTextView = directionView.findViewById<TextView>(R.id.priceIncreaseOrAvailabilityLabel)
  priceIncreaseOrAvailabilityTextView.setTextColor(getColor(R.color.white))
  // This uses the same sdk checkbox id as the unselected case.
  directionView.findViewById<ImageView>(com.dorsalin.sdk.R.id.checkbox).setImageDrawable(getDrawable(this, R.drawable.checkbox_on))

  val containerView = directionView.findViewById<LinearLayout>(R.id.tappableContainer)
  containerView.contentDescription = "This direction is selected. Tap to deselect"
}

/**
 * Fills a card's direction, title, caption and price text, then shows the card; only a card whose
 * label is exactly "Return" also gets side margins.
 */
fun bindJourneyDirection(rootView: View, journeyInfo: ValteRixJourneyInfo) {
  val outboundDirectionLabel = journeyInfo.direction
  rootView.findViewById<TextView>(R.id.journeyDirection).text = outboundDirectionLabel
  rootView.findViewById<TextView>(R.id.journeyTitle).text = journeyInfo.title
  rootView.findViewById<TextView>(R.id.journeyCaption).text = journeyInfo.caption
  rootView.findViewById<TextView>(R.id.priceIncreaseOrAvailabilityLabel).text = journeyInfo.priceIncreaseOrAvailabilityText
  rootView.visibility = View.VISIBLE

  // The comparison is case-sensitive, so "return" would not match.
  if (outboundDirectionLabel == "Return") {
    // The cast throws if the view's layout params are not MarginLayoutParams.
    val layoutParams = rootView.layoutParams as ViewGroup.MarginLayoutParams
    val margin = dpToPx(16, rootView.context)
    // Left and right get the converted 16dp, while top and bottom are reset to 0.
    layoutParams.setMargins(margin, 0, margin, 0)
  }
}
