/*
 * When a journey's action card is dismissed, removes the scroll decoration from the action card
 * list if the adapter holds exactly one card, then reports the journey to the click handler's
 * dismissal callback.
 */
package app.journey2

import androidx.recyclerview.widget.RecyclerView
import journey2.Journey2
import ticket.ui.ActionCardDecoration
import uk.co.icectoc.customer.R

class ActionCardScrollLambda(
    private val fragment: JourneyCardView,
    private val scrollListener: ActionCardDecoration
) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) {
        if(fragment.adapter.cards.size == 1) {
            fragment.findViewById<RecyclerView>(R.id.actionCardRecyclerView)
                .removeItemDecoration(scrollListener)
        }

        fragment.journeyCardClickHandler.onActionCardDismissed(journey)
    }
}
