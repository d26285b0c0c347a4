/*
 * Binds a sheet and a filter section into a no-argument callback that passes that section to the
 * sheet's unfiltered handler.
 */
package app.deals.preferences

import core.screen.deals.ExploreDealsFilterSection

/**
 * Unfiltered section button tapped
 */
internal class OnUnfilteredButtonTapped(
    private val receiver: PreferencesSheet,
    private val section: ExploreDealsFilterSection
) : Function0<Unit> {
    override fun invoke() = receiver.onUnfilteredButtonTapped(section)
}
