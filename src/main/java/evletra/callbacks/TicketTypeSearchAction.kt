/*
 * Callback holding a search text captured at construction; each call passes that text as the
 * ticket type key to showUpgradeOption, with no source text.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity

class TicketTypeSearchAction(
    val activity: TicketTypeSelectionActivity,
    val searchText: String
) : () -> Unit {
    override fun invoke() {
        activity.presenter.showUpgradeOption(ticketTypeKey = searchText, srcText = null)
    }
}
