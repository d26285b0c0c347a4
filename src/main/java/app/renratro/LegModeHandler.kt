/*
 * Callback object that takes two strings and a LegTravelMode and does nothing.
 */
package app.renratro

import core.model.shared.LegTravelMode

object LegModeHandler : (String, String, LegTravelMode) -> Unit {
    override fun invoke(p1: String, p2: String, p3: LegTravelMode) = Unit
}
