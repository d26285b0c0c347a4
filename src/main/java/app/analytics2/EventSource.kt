/*
 * Tells whether an event was started by the user or by the system.
 */
package app.analytics2

enum class EventSource {
    User,
    System
}
