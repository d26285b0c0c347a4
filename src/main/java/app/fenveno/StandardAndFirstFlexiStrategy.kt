/*
 * Treats both standard and first-class tickets as flexible classes for FlexiTicketStrategy, so
 * matching and the non-flexible fare search cover either class.
 */
package app.fenveno

import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import core.model.sytero.TicketClass.FIRST
import core.model.sytero.TicketClass.STANDARD

class StandardAndFirstFlexiStrategy(
    configManager: ConfigManager,
    syteRoResultsProvider: FareSelectionState
) : FlexiTicketStrategy(configManager, syteRoResultsProvider) {

    private val flexibleClasses = listOf(STANDARD, FIRST)

    override fun getFlexibleClasses() = flexibleClasses
}
