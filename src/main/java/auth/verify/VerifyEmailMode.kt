/*
 * Tells whether an email verification belongs to registration or login.
 */
package auth.verify

enum class VerifyEmailMode {
    Register,
    Login
}
