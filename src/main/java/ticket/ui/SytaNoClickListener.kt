package ticket.ui

import android.view.View
import co.uk.peldemex.screen.sytano.SytaNoActivity

/**
 * The e-tickets screen's buttons; kind picks the button: 0 back, 1 save to Google Wallet, 2 manage
 * booking, 3 change your journey.
 */
class SytaNoClickListener(
    private val activity: SytaNoActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.presenter.showMessage(activity.transactionNumber)
            2 -> activity.presenter.showTicketNumber(activity.manageBookingTransactionNumber)
            else -> activity.presenter.showError(activity.transactionNumber)
        }
    }
}
