/*
 * Runnable that applies one stored int to a target chosen by kind. It can report a font error
 * code, set the visibility of settings tab views, or smooth-scroll a view vertically to value.
 */
package tasks

import android.view.View
import co.uk.peldemex.screen.account.LoggedInFragment
import co.uk.peldemex.screen.account.Perks2LoggedInFragment
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity
import co.uk.peldemex.screen.evletra.RequestAssistanceScrollView
import co.uk.peldemex.view.MenuItem
import uk.co.icectoc.customer.R

// Posted UI update; kind selects the target type and what is done with value.
class ScrollOrVisibilityTask(val value: Int, val kind: Int, val target: Any) : Runnable {

  override fun run() {
    when (kind) {
      // Kind 0 passes value as the error argument to the font callback.
      0 -> { (target as FontLoader.FontCallback).onError(value) }
      // Kind 1 expects value to be a View visibility constant such as View.GONE, and the !! throws
      // if the fragment has no view yet.
      1 -> { (target as LoggedInFragment).view!!.findViewById<MenuItem>(R.id.appSettingsTab).visibility = value
             // The cast above smart-casts target, so the divider gets the same visibility as the
             // tab.
             target.view!!.findViewById<View>(R.id.appSettingsTabDivider).visibility = value }
      2 -> { (target as `Perks2LoggedInFragment`).view!!.findViewById<MenuItem>(R.id.perksAppSettingsTab).visibility = value }
      else -> (target as RequestAssistanceActivity).findViewById<RequestAssistanceScrollView>(R.id.requestAssistanceScrollView).smoothScrollTo(0, value)
    }
  }
}
