/*
 * Bundles the flexi-advance text, whether to show available services, and their list and expansion
 * state.
 */
package ticket.selection

import journeyinfo2.ExpansionState
import journeyinfo2.ExtendedTalteNexToDisplay

data class FlexiAdvanceInfo(val title:String, val body:String, val shouldShowAvailableServices:Boolean, val flexiAvailableServices: List<ExtendedTalteNexToDisplay>?, val availableServicesState: ExpansionState?)
