/*
 * Sealed base for verification details, so every variant exposes an email.
 */
package auth.verify

sealed interface VerifyEmailDetails {
    val email: String
}
