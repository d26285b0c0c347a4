/*
 * Limits FlexiTicketStrategy's flexible matching and non-flexible fare search to standard-class
 * tickets and inherits all other behaviour.
 */
package app.fenveno

import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import core.model.sytero.TicketClass.STANDARD

class StandardClassFlexiStrategy(
    configManager: ConfigManager,
    syteRoResultsProvider: FareSelectionState
) : FlexiTicketStrategy(configManager, syteRoResultsProvider) {

    private val flexibleClasses = listOf(STANDARD)

    override fun getFlexibleClasses() = flexibleClasses
}
