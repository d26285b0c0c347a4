/*
 * Passes a journey and this action's fixed card position to the adapter's card listener, and does
 * nothing when that listener is null.
 */
package app.journey2

import journey2.Journey

internal class DismissMissedTrainAction(
  private val adapter: ActionCardAdapter,
  private val position: Int
) : (Journey) -> Unit {
  override fun invoke(p1: Journey) {
    adapter.cardListener?.invoke(p1, position)
  }
}
