/*
 * Callable that calls the help presenter's openNotificationContactSettings when invoked.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class NotificationSettingsAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.openNotificationContactSettings()
    }
}
