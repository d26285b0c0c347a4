/*
 * Hides loyalty views of a LoggedInFragment when run: kind 0 hides the loyalty promo card, and any
 * other kind hides both the loyalty member message and the loyalty account section.
 */
package app.dispatch2

import android.view.View
import android.widget.LinearLayout
import co.uk.peldemex.screen.account.LoggedInFragment
import co.uk.peldemex.screen.home.PromoCardView
import uk.co.icectoc.customer.R

/**
 * [Runnable] that hides loyalty views of [fragment]; [kind] selects which.
 */
class LoggedInRunnable(
  @JvmField val fragment: LoggedInFragment,
  @JvmField val kind: Int,
) : Runnable {

  override fun run() {
    // requireView throws if the fragment has no view, so this must run while the fragment's view
    // exists.
    when (kind) {
      0 -> {
        fragment.requireView().findViewById<PromoCardView>(R.id.loyaltyPromoCard).visibility = View.GONE
      }

      else -> {
        fragment.requireView().findViewById<LinearLayout>(R.id.youAreALoyaltyMemberMessage).visibility = View.GONE
        fragment.requireView().findViewById<LinearLayout>(R.id.loyaltyAccountSection).visibility = View.GONE
      }
    }
  }
}
