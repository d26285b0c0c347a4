/*
 * Limits FlexiTicketStrategy's flexible matching and non-flexible fare search to first-class
 * tickets and inherits everything else unchanged.
 */
package app.fenveno

import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import core.model.sytero.TicketClass.FIRST

class FirstClassFlexiStrategy(
    configManager: ConfigManager,
    syteRoResultsProvider: FareSelectionState
) : FlexiTicketStrategy(configManager, syteRoResultsProvider) {

    private val flexibleClasses = listOf(FIRST)

    override fun getFlexibleClasses() = flexibleClasses
}
