/*
 * Holds an event name and optional custom variables queued before sending.
 */
package app.feedback2

internal data class FeedbackEvent(
    val name: String,
    val customVariables: Map<String, String>?
) {
    override fun toString(): String {
        return "FeedbackEvent(name=$name, customVariables=$customVariables)"
    }

}
