/*
 * Forwards every invoke to onBackClicked on the presenter the activity currently holds.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.TicketBarcodeScannerActivity

class TicketBarcodeScannerBackAction(private val activity: TicketBarcodeScannerActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onBackClicked()
    }
}
