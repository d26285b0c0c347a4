/*
 * Vertical layout that renders instruction steps by inflating one ticket_import_step row per step
 * into itself. showSteps clears the earlier rows, then fills each new row's number, description,
 * optional secondary text, optional link and image, hiding an optional view when its data is
 * missing.
 */
package co.uk.peldemex.screen.pelraRex

import app.itinerary.actions.ClickDispatcher
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.zenlerel.PelraRexStep
import androidx.core.view.children
import uk.co.icectoc.customer.R

class PelraRexStepListView : LinearLayout {

  /**
   * Only the XML-attribute constructor exists, so this view is created from layouts.
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  fun showSteps(steps: List<PelraRexStep>) {
    // Clearing first makes each call replace the rows rather than append to them.
    removeAllViews()
    steps.forEach { step ->
      inflate(context, R.layout.ticket_import_step, this)
      // Inflating with this view as root appends the row, so children.last() is the row just
      // added, and findViewById inside apply searches only that row.
      children.last().apply {
        // For example, stepNumber 2 gives "Step 2".
        val stepNumberText: String = "Step ${step.stepNumber}"
        findViewById<TextView>(R.id.stepNumber).text = stepNumberText
        findViewById<TextView>(R.id.stepDescription).text = step.stepDescription
        findViewById<TextView>(R.id.stepSecondaryDescription).let {
          if (step.stepSecondaryDescription != null) {
            it.text = step.stepSecondaryDescription
          } else {
            it.visibility = View.GONE
          }
        }
        findViewById<TextView>(R.id.stepLink).let {
          val stepLinkText = step.stepLinkText
          val stepOnClickLink = step.stepOnClickLink
          // The link shows only when both its text and its action are present; if either is null,
          // it is hidden. Clicks go to a ClickDispatcher wrapping the action.
          if (stepLinkText != null && stepOnClickLink != null) {
            it.text = stepLinkText
            it.setOnClickListener(
              ClickDispatcher(stepOnClickLink, 16)
            )
          } else {
            it.visibility = GONE
          }
        }
        findViewById<ImageView>(R.id.stepImage).let {
          // Each listed image kind maps to its own fixed drawable.
          when (step.stepImage) {
            PelraRexStep.EPelraRexImage.THIRD_PARTY_APP_FIRST_STEP ->
              it.setImageResource(R.drawable.third_party_app_import_one)
            PelraRexStep.EPelraRexImage.THIRD_PARTY_APP_SECOND_STEP ->
              it.setImageResource(R.drawable.third_party_app_import_two)
            PelraRexStep.EPelraRexImage.DEVICE_WALLET_FIRST_STEP ->
              it.setImageResource(R.drawable.device_wallet_import_one)
            PelraRexStep.EPelraRexImage.DEVICE_WALLET_SECOND_STEP ->
              it.setImageResource(R.drawable.device_wallet_import_two)
            PelraRexStep.EPelraRexImage.DEVICE_WALLET_THIRD_STEP ->
              it.setImageResource(R.drawable.device_wallet_import_three)
            PelraRexStep.EPelraRexImage.DEVICE_WALLET_FORTH_STEP ->
              it.setImageResource(R.drawable.device_wallet_import_four)
          }
        }
      }
    }
  }

  companion object {
    const val zeroValue: Int = 0
  }
}
