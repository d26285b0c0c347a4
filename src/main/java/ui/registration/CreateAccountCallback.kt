/*
 * Callback that, when invoked, asks CreateAccountActivity to hide its loading state.
 */
package ui.registration

import co.uk.peldemex.screen.registration.CreateAccountActivity

internal class CreateAccountCallback(
    private val activity: CreateAccountActivity
) : () -> Unit {
    override fun invoke() {
        activity.hideLoading()
    }
}
