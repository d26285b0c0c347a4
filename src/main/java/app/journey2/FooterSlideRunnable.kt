/*
 * Slides the card's spotlight footer vertically by the given offset over 400 ms, and starts a
 * ClearImageRunnable with the card view and 4 as the animation begins.
 */
package app.journey2

import android.widget.LinearLayout
import app.home.ui.ClearImageRunnable
import uk.co.icectoc.customer.R

internal class FooterSlideRunnable(private val view: JourneyCardView, private val yOffset: Float) : Runnable {
  override fun run() {
    // translationYBy adds to the current offset, so each run moves the footer by yOffset again.
    view.findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).animate().translationYBy(yOffset).setDuration(400L).withStartAction(ClearImageRunnable(view, 4))
  }
}
