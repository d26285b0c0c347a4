/*
 * Runnable that stores a dialog's arguments and passes them to e0_2.r when run, the same call as
 * BaseActivity.showAlertDialog but without its finishing check.
 */
package app.fragment.base

import app.presenter.AlertAction
import androidx.fragment.app.FragmentActivity
import app.fragment.base.e0_2

class ShowDialogRunnable(
    private val activity: FragmentActivity,
    private val title: String,
    private val message: String?,
    private val positiveButton: AlertAction?,
    private val negativeButton: AlertAction?,
    private val cancelable: Boolean,
    private val cancelHandler: () -> Unit,
) :
    Runnable {

    override fun run() {
        with(activity) {
            e0_2.r(
                this,
                this@ShowDialogRunnable.title,
                message,
                positiveButton,
                negativeButton,
                cancelable,
                cancelHandler
            )
        }
    }
}
