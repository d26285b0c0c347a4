/*
 * Which checks a promotion needs: the user, a PIN, or both.
 */
package app.promotions.applying

enum class ValidationType {
    UserValidation,
    PinValidation,
    UserAndPinValidation
}
