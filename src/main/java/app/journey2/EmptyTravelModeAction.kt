/*
 * File-private travel-mode callback; all three nullable arguments, null included, are ignored.
 */
package app.journey2

import core.model.shared.LegTravelMode

private object EmptyTravelModeAction : (String?, String?, LegTravelMode?) -> Unit {
    override fun invoke(first: String?, second: String?, mode: LegTravelMode?) = Unit
}
