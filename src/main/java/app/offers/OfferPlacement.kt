/*
 * Gives each offer placement the string key stored by its constructor.
 */
package app.offers

enum class OfferPlacement(val key: String) {
    HOME_SCREEN("homeScreen"),
    CONFIRMATION_SCREEN("confirmationScreen"),
    LOYALTY("loyalty")
}
