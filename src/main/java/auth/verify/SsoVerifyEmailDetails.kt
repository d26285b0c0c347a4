/*
 * Carries the email and token for a token-based email verification.
 */
package auth.verify

data class SsoVerifyEmailDetails(
    override val email: String,
    val token: String,
): VerifyEmailDetails
