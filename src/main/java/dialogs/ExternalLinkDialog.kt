package dialogs

import app.fragment.base.BaseActivity
import app.presenter.AlertAction
import app.presenter.NoOpHandler

/** Asks before a link leaves the app; "Open" hands it to the browser or the app that handles it. */
object ExternalLinkDialog {
    fun showDialogWithDefaults(activity: BaseActivity, url: String) {
        activity.showAlertDialog(
            title = "Open outside the app?",
            message = url,
            positiveButton = AlertAction("Open") { activity.openExternalUrl(url) },
            negativeButton = AlertAction("Cancel", NoOpHandler),
        )
    }
}
