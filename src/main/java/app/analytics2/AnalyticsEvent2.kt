/*
 * Enumerates tracked events, each pairing a fixed event-name string with an optional attribute
 * map; only LoyaltyOptIn carries an attribute.
 */
package app.analytics2

import java.util.Collections.singletonMap

enum class AnalyticsEvent2(
    val eventName: String,
    val attributes: Map<String, String>?
) {
    SignInSuccess("Sign in success", null),
    CompletedRegistration("fb_mobile_complete_registration", null),
    LoyaltyOptIn("fb_mobile_achievement_unlocked", singletonMap("fb_description", "Loyalty opt in")),
    TicketPurchase("Ticket purchase", null),
    ;
}
