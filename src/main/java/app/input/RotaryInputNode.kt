/*
 * A UI modifier node forwarding rotary scroll events to replaceable handler lambdas; each method
 * reports false, meaning not consumed, when its handler is null.
 */
package app.input

import app.ui.UiModifier

class RotaryInputNode(
    var preRotaryScrollHandler: ((RotaryScrollEvent) -> Boolean)?
) : UiModifier.Node(),
    RotaryInputHandler {
    var rotaryScrollHandler: ((RotaryScrollEvent) -> Boolean)? = null

    override fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean =
        preRotaryScrollHandler?.invoke(event) ?: false
    override fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean =
        rotaryScrollHandler?.invoke(event) ?: false
}
