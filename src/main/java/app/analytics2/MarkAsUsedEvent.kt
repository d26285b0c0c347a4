/*
 * Maps each mark-as-used step (tap, cancel, confirm) to its event-name string.
 */
package app.analytics2

enum class MarkAsUsedEvent(val eventName: String) {
    MarkAsUsedTapped("mark_as_used_tapped"),
    MarkAsUsedCancelled("mark_as_used_cancelled"),
    MarkAsUsedConfirmed("mark_as_used_confirmed")
}
