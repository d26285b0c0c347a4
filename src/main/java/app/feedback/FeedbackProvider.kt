package app.feedback

import app.analytics2.AnalyticsTracker

/**
 * Shows feedback forms and sends the events that trigger surveys and campaigns. Events and forms
 * asked for before the provider is ready wait until it is.
 */
interface FeedbackProvider {
    /** Loads form [formId] and shows it; [formErrorAlert] runs when it cannot be loaded. */
    fun displayFeedbackForm(formId: String, customVariables: Map<String, String>?, formErrorAlert: () -> Unit)

    /** Analytics for the forms and events are sent through [analyticsProvider] once it is set. */
    fun registerProvider(analyticsProvider: AnalyticsTracker)

    /** Sends [eventName] after [delay] ms; a survey or campaign set to that event then shows. */
    fun trackTimedEvent(eventName: String, delay: Long = 0L, customVariables: Map<String, String>? = null)

    fun openFeedbackForm(formId: String, customVariables: Map<String, String>?, formErrorAlert: () -> Unit) =
        displayFeedbackForm(formId, customVariables, formErrorAlert)

    /** A survey is shown by the event of its own id. */
    fun showFeedbackSurvey(formId: String, delay: Long, customVariables: Map<String, String>?) =
        trackTimedEvent(formId, delay, customVariables)

    fun trackEvent(eventName: String) = trackTimedEvent(eventName)
}
