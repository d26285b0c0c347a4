/*
 * Adapts a Kotlin lambda to the overview toggle listener interface, passing the flag straight
 * through.
 */
package co.uk.peldemex.screen.evletra

class ExploreDealsOverviewListener(private val callback: (showOtherTimes: Boolean) -> Unit) : ExploreDealsTicketOverview.OnToggleListener {
    override fun onToggle(showOtherTimes: Boolean) {
        callback(showOtherTimes)
    }
}
