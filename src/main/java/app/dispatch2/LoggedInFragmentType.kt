/*
 * Five constants, one for each fragment kind: logged-in, not-logged-in, Perks2, and the two SSO
 * variants.
 */
package app.dispatch2

enum class LoggedInFragmentType {
    LOGGED_IN_FRAGMENT,
    NOT_LOGGED_IN_FRAGMENT,
    PERKS_2_LOGGED_IN_FRAGMENT,
    SSO_NOT_LOGGED_IN_FRAGMENT,
    SSO_NOT_LOGGED_IN_FRAGMENT_VARIANT_B,
}
