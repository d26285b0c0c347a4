package clicks

import app.search.datetimev2.BasePresenter
import co.uk.peldemex.screen.shared.BaseDateTimeSelectionV2Activity

/**
 * The confirm button: the date and time now shown in the picker are chosen.
 */
class ConfirmClick(private val activity: BaseDateTimeSelectionV2Activity) : () -> Unit {
    override fun invoke() {
        (activity.presenter as BasePresenter).onConfirm(activity.formatIsoDateTime(activity.getSelectedDateTime()))
    }
}
