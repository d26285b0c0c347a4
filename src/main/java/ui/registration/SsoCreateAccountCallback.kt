/*
 * Callback that, when invoked, calls onFinished on the given SsoCreateAccountActivity.
 */
package ui.registration

import co.uk.peldemex.screen.registration.SsoCreateAccountActivity

internal class SsoCreateAccountCallback(
    private val activity: SsoCreateAccountActivity
) : () -> Unit {
    override fun invoke() {
        activity.onFinished()
    }
}
