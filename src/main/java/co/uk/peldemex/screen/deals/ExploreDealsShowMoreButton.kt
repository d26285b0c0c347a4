/*
 * A show-more control that inflates its own layout and switches between two states. The busy state
 * shows a progress view and hides the text and icon; the idle state shows the text and icon. It
 * speaks an accessibility announcement on entering the busy state and again on leaving it.
 */
package co.uk.peldemex.screen.deals

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.util.ViewUtils
import co.uk.peldemex.view.CustomProgressView

import uk.co.icectoc.customer.R

class ExploreDealsShowMoreButton(context: Context, attrs: AttributeSet) :
  LinearLayout(context, attrs) {

  init {
    // attachToRoot true places the inflated children under this layout, so the findViewById calls
    // in setState find them.
    LayoutInflater.from(context).inflate(R.layout.explore_deals_show_more_button, this, true)

    ViewUtils.setAccessibilityRoleWithHint(this, 1, "")
  }

  fun setState(loading: Boolean) {
    if (loading) {
      isEnabled = false
      val announcement = context.getString(R.string.searching_accessibility_announcement)
      announce(announcement)
      findViewById<CustomProgressView>(R.id.progressBar).visibility = View.VISIBLE
      findViewById<TextView>(R.id.exploreDealsShowMoreButtonText).visibility = View.GONE
      findViewById<ImageView>(R.id.exploreDealsShowMoreButtonIcon).visibility = View.GONE
    } else {
      isEnabled = true
      // Checked before the progress view is hidden below, so the found announcement is spoken only
      // when leaving the busy state, not on repeated idle calls.
      if (findViewById<CustomProgressView>(R.id.progressBar).visibility == View.VISIBLE) {
        val accessibilityAnnouncement =
          context.getString(R.string.earlier_journeys_found_accessibility_announcement)
        announce(accessibilityAnnouncement)
      }
      findViewById<CustomProgressView>(R.id.progressBar).visibility = View.GONE
      findViewById<TextView>(R.id.exploreDealsShowMoreButtonText).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.exploreDealsShowMoreButtonIcon).visibility = View.VISIBLE
    }
  }

  fun announce(announcement: String) {
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Sending an event while accessibility is off throws IllegalStateException, so nothing is sent
    // then.
    if (manager.isEnabled) {
      val e = AccessibilityEvent.obtain()
      e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
      e.text.add(announcement)
      manager.sendAccessibilityEvent(e)
    }
  }
}
