package evletra.callbacks

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.evletra.MisaTraActivity

class MisaTraPresenterAction(
    private val activity: MisaTraActivity,
    private val selection: PopupDialogFragment
) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            // The presenter is told about the search change before the popup closes.
            presenter.onModifySearch()
            dialogFragmentManager.dismiss(selection)
        }
    }
}
