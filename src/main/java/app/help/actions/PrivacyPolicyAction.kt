/*
 * Callable that, when invoked, has the help presenter open the privacy policy.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class PrivacyPolicyAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.openPrivacyPolicy()
    }
}
