/*
 * Lists the three single sign-on providers that the account screens distinguish.
 */
package core.screen.account

enum class SsoProvider {
    FACEBOOK,
    GOOGLE,
    APPLE
}
