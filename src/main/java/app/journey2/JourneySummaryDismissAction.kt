package app.journey2

import app.modal.ModalDialogFragment
import co.uk.peldemex.screen.journeys.JourneySummaryFragment
import journey2.Journey2

class JourneySummaryDismissAction(
    private val fragment: JourneySummaryFragment,
    private val journey: Journey2,
    private val summarySheet: ModalDialogFragment
) : () -> Unit {
    /**
     * The journey status is requested before the summary sheet is dismissed.
     */
    override fun invoke() {
        fragment.journeysPresenter.showJourneyStatus(journey)
        summarySheet.dismiss()
    }
}
