/*
 * Binds a sheet, a filter section and an option index into a no-argument callback that forwards
 * them to the sheet.
 */
package app.deals.preferences

import core.screen.deals.ExploreDealsFilterSection

/**
 * Option tapped
 */
internal class OnOptionButtonTapped(
    private val receiver: PreferencesSheet,
    private val section: ExploreDealsFilterSection,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() = receiver.onOptionButtonTapped(section, index)
}
