package eligibility

import android.widget.LinearLayout
import android.widget.TextView

/**
 * The eligibility requirements of loyalty credit, one bulleted line each, in the given layout.
 */
class LoyaltyRequirementsList(private val container: LinearLayout) {

    /** Replaces the lines shown with these requirements. */
    fun show(requirements: List<String>) {
        container.removeAllViews()
        requirements.forEach { requirement ->
            container.addView(TextView(container.context).apply { text = "\u2022 $requirement" })
        }
    }
}
