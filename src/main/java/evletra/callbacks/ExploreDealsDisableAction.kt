/*
 * Calls onToggle(false) on the given listener each time it is invoked.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.ExploreDealsOverviewListener
import co.uk.peldemex.screen.evletra.ExploreDealsTicketOverview

class ExploreDealsDisableAction(
    callback: ExploreDealsOverviewListener
) : Function0<Unit> {

    /**
     * This compiles because ExploreDealsOverviewListener is a subtype of OnToggleListener.
     */
    private val callback: ExploreDealsTicketOverview.OnToggleListener = callback

    override fun invoke() {
        callback.onToggle(false)
    }

}
