/*
 * Three kinds of event source, plus an empty, named companion object.
 */
package app.appevents

enum class EventSource {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object EventSourceCompanion
}
