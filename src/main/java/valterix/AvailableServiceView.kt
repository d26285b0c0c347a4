/*
 * Row view for one available service. It inflates its own layout and fills in the departure time
 * and changes text. It adds the walking time when one is present and highlights the current train
 * in green. Every lookup goes through findChildView, which memoises views by id, and the private
 * setCurrentTrainBlock reads the same cache.
 */
package valterix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import journeyinfo2.ExtendedTalteNexToDisplay
import androidx.core.content.ContextCompat as DrawableResources
import uk.co.icectoc.customer.R

class AvailableServiceView(context: Context) : LinearLayout(context) {

  init {
    // Inflating with this as the root attaches the layout's views as children of this
    // LinearLayout.
    LayoutInflater.from(context).inflate(R.layout.item_direction_picker_available_service, this)
  }

  /**
   * This is initialised after the init block runs, and nothing in init reads it.
   */
  private val viewCache = mutableMapOf<Int, View>()

  // Finds a child view by id, caching every view that is found.
  fun findChildView(id: Int): View? {
    // On a miss the lambda searches the tree and stores only non-null results, so an absent id is
    // searched again on every call.
    return viewCache.getOrElse(id) {
      findViewById<View>(id) ?.let {
        viewCache[id] = it
        it
      }
    }
  }

  fun setAvailableService(availableService: ExtendedTalteNexToDisplay) {
    val departureTimeViewText = availableService.departureTime
    (findChildView(R.id.departureTime) as TextView).text = departureTimeViewText

    val changesText = availableService.numberOfChangesText
    val walkingTimeInMinutes = availableService.walkingTimeInMinutes
    var walkingTimeDescription = ""
    if (walkingTimeInMinutes != null) {
      (findChildView(R.id.numberOfChanges) as TextView).text = changesText + ", (inc. " + walkingTimeInMinutes + "min walk"
      val walkingTimeAccessibilityText =
        "Including a $walkingTimeInMinutes minute walk"
      // This is only set when there is a walk; otherwise it stays empty and leaves an empty slot
      // in the description below.
      walkingTimeDescription = walkingTimeAccessibilityText
      (findChildView(R.id.walkingLegIcon) as ImageView).visibility = View.VISIBLE
      (findChildView(R.id.walkingLegClosingBrace) as TextView).visibility = View.VISIBLE
    } else {
      (findChildView(R.id.numberOfChanges) as TextView).text = changesText
    }

    val isCurrentTrain = availableService.isCurrentTrain

    // With a walk, the current-train block on its own line is shown; without one, the same-line
    // block is used. For any other train neither block is touched.
    if (isCurrentTrain && walkingTimeInMinutes != null) {
      (findChildView(R.id.currentTrainLayoutNewLine) as LinearLayout).setCurrentTrainBlock()
    } else if (isCurrentTrain) {
      (findChildView(R.id.currentTrainLayoutSameLine) as LinearLayout).setCurrentTrainBlock()
    }

    // For example, a non-current train with no walk reads "10:15, 1 change, , ", because empty
    // parts still keep their commas.
    val containerViewAccessibilityDescription = "$departureTimeViewText, $changesText, $walkingTimeDescription, ${if (isCurrentTrain) "Current train" else ""}"
    (findChildView(R.id.containerView) as LinearLayout).contentDescription =
      containerViewAccessibilityDescription
  }

  /**
   * Extension on the chosen block: it makes the block visible, recolours the row's time, changes
   * text, brace and walking icon green, and tints the whole row.
   */
  private fun LinearLayout.setCurrentTrainBlock() {
    visibility = View.VISIBLE

    // This context comes from the block receiver, which shares the row's context.
    val green = context.getColor(R.color.forestGreen)

    (findChildView(R.id.departureTime) as TextView).setTextColor(green)
    (findChildView(R.id.numberOfChanges) as TextView).setTextColor(green)
    // An alpha of 12 out of 255 gives a faint green wash, and the qualified this targets the row
    // rather than the block.
    this@AvailableServiceView.setBackgroundColor(ColorUtils.setAlphaComponent(green, 12))

    // The icon image is set whatever the walking time; its visibility is only changed in
    // setAvailableService.
    val myDrawable = DrawableResources.getDrawable(context, R.drawable.ic_traveller_green)
    (findChildView(R.id.walkingLegIcon) as ImageView).setImageDrawable(myDrawable)
    (findChildView(R.id.walkingLegClosingBrace) as TextView).setTextColor(green)
  }
}
