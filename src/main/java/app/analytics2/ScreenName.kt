/*
 * Lists screens with their string values; fromValue maps a value back to its screen by exact,
 * case-sensitive match.
 */
package app.analytics2

enum class ScreenName(val value: String) {
    MyJourneys("my_journeys"),
    MyLner("my_lner"),
    Retail("retail"),
    Loyalty("loyalty"),
    Promotion("promotion"),
    HomeScreenAlert("home_screen_alert"),
    WebView("web_view"),
    SignInWithVerifiedAlternativeProviderPage("sign_in_with_verified_alternative_provider_page"),
    UpgradeGuestWithVerifiedEmail("upgrade_guest_with_verified_email"),
    Unknown("unknown");

    companion object {
        /**
         * Gives null, not Unknown, for null or unmatched input: "retail" gives Retail, but
         * "Retail" gives null.
         */
        fun fromValue(value: String?): ScreenName? =
            values().find { it.value == value }
    }
}
