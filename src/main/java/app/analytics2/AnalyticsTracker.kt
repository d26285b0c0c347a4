package app.analytics2

interface AnalyticsTracker {
    /**
     * payload defaults to an empty map, so events can be tracked without attributes.
     */
    fun trackEvent(event: AnalyticsEvent, payload: Map<String, Any> = emptyMap())
    fun onSpotlightShown()
    fun onCtaTapped(cta: String)
    fun onAcknowledged(accepted: Boolean)
    fun onSpotlightCompleted()
    fun onSpotlightDismissed()
    fun onSpotlightLinkTapped(link: String)
    fun onToggleChanged(on: Boolean)
    fun onOptInChanged(optedIn: Boolean)

    companion object
}
