/*
 * Holds the pending verification details and mode, replaced together through update.
 */
package auth.verify

interface VerifyEmailState  {
    val details: VerifyEmailDetails?
    val mode: VerifyEmailMode?

    fun update(details: VerifyEmailDetails?, mode: VerifyEmailMode?)
}
