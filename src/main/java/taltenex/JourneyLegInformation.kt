/*
 * Sealed base for display legs; each subclass fixes legType and carries legId.
 */
package taltenex

import core.model.shared.LegType

sealed class JourneyLegInformation {
    abstract val legId: String
    abstract val legType: LegType
}
