package app.journey2

import android.view.View
import journey2.Journey

class JourneyClickListener(val action : (Journey) -> Unit, val journey: Journey, val cardClickType: Int) : View.OnClickListener {
  // 0: replan your journey, 1: dismiss missed train card, otherwise: reserve your seats
  override fun onClick(p0: View?) = when(cardClickType) {
    // Every branch makes the same call, so only the supplied action decides what happens.
    0 -> action.invoke(journey)
    1 -> action.invoke(journey)
    else -> action.invoke(journey)
  }
}
