package app.input

import app.node.InputHandlerNode

/**
 * A node that handles rotary scroll events.
 */
interface RotaryInputHandler : InputHandlerNode {
    /**
     * Pre-event handler for a rotary scroll event, ahead of [onRotaryScrollEvent].
     */
    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean

    /**
     * Handler for a rotary scroll event.
     * @see onPreRotaryScrollEvent
     */
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
