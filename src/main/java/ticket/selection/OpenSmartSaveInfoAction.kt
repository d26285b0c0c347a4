/*
 * Callback that opens the smart-save info URL in a dialog through the presenter's view, passing
 * web-view parameters built from the presenter's config repository.
 */
package ticket.selection

import app.booking.ui.WebViewParameters
import core.model.SmartSave

internal class OpenSmartSaveInfoAction(
    private val presenter: TicketTypeSelectionPresenter,
    private val smartSave: SmartSave?
) : () -> Unit {

    override fun invoke() {
        // Does nothing when smartSave is null or when it has no saveMoreInfoUrl.
        smartSave?.run {
            saveMoreInfoUrl?.let { infoUrl ->
                presenter.view.showDialogWithDefaults(
                    infoUrl,
                    WebViewParameters(
                        presenter.configRepository.getWebViewConfig(),
                        true
                    )
                )
            }
        }
    }
}
