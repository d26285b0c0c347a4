// Stand-in for the marketing SDK (com.dorsalin.sdk), which is not served: the listener of its
// image buttons. Only the members the SDK code in the tree calls.
package vi

/** Told which [ActionEvent] the user picked with one of its image buttons. */
interface ActionListenerHost {
    fun onEventSelected(event: ActionEvent)
}
