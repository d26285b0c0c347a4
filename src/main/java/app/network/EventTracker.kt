/*
 * Contract for recording named events, singly or with parameters, and flushing them.
 */
package app.network

interface EventTracker {

    fun trackEvent(eventName: String?, value: String?)

    fun trackEventWithParams(eventName: String?, params: HashMap<String, Any?>)

    fun flush()
}
