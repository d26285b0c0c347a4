/*
 * Opens the SmartSave more-info URL in a modal dialog titled with the saving message, through
 * MvpViewDefaults on the presenter's view. When there is no SmartSave or no URL, the call does
 * nothing.
 */
package app.review

import app.booking.ui.WebViewParameters
import app.presenter.MvpView
import core.model.SmartSave

class SmartSaveMoreInfoAction(
    private val presenter: TicketReviewPresenter,
    private val smartSave: SmartSave?
) : () -> Unit {
    override fun invoke() {
        smartSave?.let {
            val url = it.saveMoreInfoUrl
            if (url != null) {
                val webParams = WebViewParameters(
                    title = it.savingTitleMessage,
                    showModally = true
                )
                MvpView.MvpViewDefaults.showDialogWithDefaults(presenter.view, url, webParams)
            }
        }
    }
}
