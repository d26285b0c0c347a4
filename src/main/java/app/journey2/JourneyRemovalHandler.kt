package app.journey2

import journey2.Journey

internal class JourneyRemovalHandler(
  private val adapter: ActionCardAdapter,
  private val callback: (Journey) -> Unit
) : (Journey, Int) -> Unit {
  override fun invoke(p1: Journey, p2: Int) {
    // The card at p2 is left out of a new list; the list the adapter was given stays as it was.
    adapter.cards = adapter.cards.filterIndexed { index, _ -> index != p2 }
    adapter.notifyItemRemoved(p2)
    // Later cards shift down. For example, removing index 2 of 5 refreshes from 2 with count 2.
    adapter.notifyItemRangeChanged(p2, adapter.cards.size - p2)
    callback.invoke(p1)
  }
}
