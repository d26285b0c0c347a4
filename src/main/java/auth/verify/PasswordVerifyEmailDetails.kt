/*
 * Carries the email and password for a password-based email verification.
 */
package auth.verify

data class PasswordVerifyEmailDetails(
    override val email: String,
    val password: String
): VerifyEmailDetails
