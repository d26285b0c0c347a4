/*
 * Keeps the verification details and mode in memory in one Koin singleton, so every injector of
 * VerifyEmailState shares them; update overwrites both fields at once, and passing nulls clears
 * them.
 */
package auth.verify

import org.koin.core.annotation.Single

@Single([VerifyEmailState::class])
class VerifyEmailStateImpl : VerifyEmailState {

    override var details: VerifyEmailDetails? = null
    override var mode: VerifyEmailMode? = null

    override fun update(details: VerifyEmailDetails?, mode: VerifyEmailMode?) {
        this.details = details
        this.mode = mode
    }
}
