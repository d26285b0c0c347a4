/*
 * Enumerates the three profile fields; unlike AccountFormField, it has no email or password.
 */
package core.screen.account

enum class ProfileFormField {
    FIRST_NAME,
    SURNAME,
    MOBILE_NUMBER
}
