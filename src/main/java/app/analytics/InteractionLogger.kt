package app.analytics

import app.forms.toFormTypeId
import app.telemetry.AnalyticsTrackerImpl
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.analytics2.toAnalyticsEventName as toSignInMethod
import core.screen.account.SsoProvider

/**
 * Responsible for logging analytics related to form interactions.
 */
class InteractionLogger(
    analytics: AnalyticsTrackerImpl
) {
    /**
     * The field is typed to the tracker interface, although the constructor takes the concrete
     * implementation.
     */
    val analytics: AnalyticsTracker = analytics

    /**
     * Logs an analytics event with common form-related attributes.
     *
     * @param event The analytics event to be tracked.
     * @param formType The type of form that triggered the event.
     * @param signInMethod The identifier for the sign-in method used.
     * @param screen The name of the screen where the event occurred, if any.
     */
    fun logFormEvent(
        event: AnalyticsEvent,
        formType: Int,
        signInMethod: Int,
        screen: ScreenName?
    ) {
        val additionalProperties = mapOf(
            "form_type" to formType.toFormTypeId(),
            "method" to signInMethod.toSignInMethod(),
            "entry_point" to (screen?.value ?: "unknown")
        )
        analytics.trackEvent(event, additionalProperties)
    }

    /**
     * Maps a SsoProvider to a predefined integer ID representing the sign-in method used.
     */
    private fun SsoProvider?.toSignInMethodId(): Int = when (this?.ordinal) {
        // The mapping uses SsoProvider ordinals, so reordering that enum's entries changes the
        // reported ids. A null provider maps to 4.
        1 -> 1
        0 -> 2
        2 -> 3
        else -> 4 // Any other or missing provider
    }

    @JvmName("signInMethodIdOf")
    fun toSignInMethodId(provider: SsoProvider?): Int = provider.toSignInMethodId()

    /**
     * Logs an analytics event using a `SsoProvider` to represent the sign-in method.
     *
     * @param event The analytics event to be tracked.
     * @param formType The type of form that triggered the event.
     * @param signInMethod The SSO provider used for the sign-in method.
     * @param screen The name of the screen where the event occurred, if any.
     */
    fun logFormWithSignInMethod(
        event: AnalyticsEvent,
        formType: Int,
        signInMethod: SsoProvider?,
        screen: ScreenName?
    ) {
        // This converts the provider to its numeric id and then reuses the Int-based path.
        logFormEvent(event, formType, signInMethod.toSignInMethodId(), screen)
    }

}
