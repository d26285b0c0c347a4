package app.analytics2

interface AnalyticsTracker {
    /**
     * attributes defaults to an empty map, so events can be tracked without attributes.
     */
    fun trackEvent(event: AnalyticsEvent, attributes: Map<String, Any?> = emptyMap())

    // Other names callers use for trackEvent.
    fun track(event: AnalyticsEvent, attributes: Map<String, Any?> = emptyMap()) = trackEvent(event, attributes)
    fun logEvent(event: AnalyticsEvent, attributes: Map<String, Any?> = emptyMap()) = trackEvent(event, attributes)
    fun trackWithDefaults(event: AnalyticsEvent) = trackEvent(event)

    fun onSpotlightShown()
    fun onCtaTapped(cta: String)
    fun onAcknowledged(accepted: Boolean)
    fun onSpotlightCompleted()
    fun onSpotlightDismissed()
    fun onSpotlightLinkTapped(link: String)
    fun onToggleChanged(on: Boolean)
    fun onOptInChanged(optedIn: Boolean)

    companion object

    /**
     * trackEvent with its default payload, for callers written against the compiled form.
     */
    object TrackingDefaults {
        fun track(tracker: AnalyticsTracker, event: AnalyticsEvent) = tracker.trackEvent(event)
    }
}
